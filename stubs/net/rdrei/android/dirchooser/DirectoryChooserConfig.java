// Stand-in for the DirectoryChooser library's net.rdrei.android.dirchooser.DirectoryChooserConfig
// (shortened names as the app calls them): e() gives the builder, a(String) the folder name shown
// as the chooser's title, a(boolean) and b(boolean) two flags kept as given, a() builds. It goes to
// DirectoryChooserActivity as the Serializable extra "config".
package net.rdrei.android.dirchooser;

import java.io.Serializable;

public final class DirectoryChooserConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    final String newDirectoryName;
    final boolean allowReadOnlyDirectory;
    final boolean allowNewDirectoryNameModification;

    DirectoryChooserConfig(String newDirectoryName, boolean allowReadOnlyDirectory,
                           boolean allowNewDirectoryNameModification) {
        this.newDirectoryName = newDirectoryName;
        this.allowReadOnlyDirectory = allowReadOnlyDirectory;
        this.allowNewDirectoryNameModification = allowNewDirectoryNameModification;
    }

    public static Builder e() {
        return new Builder();
    }

    public static final class Builder {
        private String newDirectoryName = "";
        private boolean allowReadOnlyDirectory;
        private boolean allowNewDirectoryNameModification;

        public Builder a(String newDirectoryName) {
            this.newDirectoryName = newDirectoryName;
            return this;
        }

        public Builder a(boolean allowReadOnlyDirectory) {
            this.allowReadOnlyDirectory = allowReadOnlyDirectory;
            return this;
        }

        public Builder b(boolean allowNewDirectoryNameModification) {
            this.allowNewDirectoryNameModification = allowNewDirectoryNameModification;
            return this;
        }

        public DirectoryChooserConfig a() {
            return new DirectoryChooserConfig(newDirectoryName, allowReadOnlyDirectory,
                    allowNewDirectoryNameModification);
        }
    }
}
