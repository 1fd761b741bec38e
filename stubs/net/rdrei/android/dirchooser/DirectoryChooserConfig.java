// Stand-in for the DirectoryChooser library's net.rdrei.android.dirchooser.DirectoryChooserConfig:
// the builder's newDirectoryName is the folder name shown as the chooser's title, the two flags are
// kept as given. It goes to DirectoryChooserActivity as the Serializable extra "config".
package net.rdrei.android.dirchooser;

import java.io.Serializable;

public final class DirectoryChooserConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    final String newDirectoryName;
    /**
     * The activity never reads this flag or the next, so its OK button returns read-only folders
     * too, whereas the library keeps the user from picking one when this is false.
     */
    final boolean allowReadOnlyDirectory;
    final boolean allowNewDirectoryNameModification;

    DirectoryChooserConfig(String newDirectoryName, boolean allowReadOnlyDirectory,
                           boolean allowNewDirectoryNameModification) {
        this.newDirectoryName = newDirectoryName;
        this.allowReadOnlyDirectory = allowReadOnlyDirectory;
        this.allowNewDirectoryNameModification = allowNewDirectoryNameModification;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String newDirectoryName = "";
        private boolean allowReadOnlyDirectory;
        private boolean allowNewDirectoryNameModification;

        public Builder newDirectoryName(String newDirectoryName) {
            this.newDirectoryName = newDirectoryName;
            return this;
        }

        public Builder allowReadOnlyDirectory(boolean allowReadOnlyDirectory) {
            this.allowReadOnlyDirectory = allowReadOnlyDirectory;
            return this;
        }

        public Builder allowNewDirectoryNameModification(boolean allowNewDirectoryNameModification) {
            this.allowNewDirectoryNameModification = allowNewDirectoryNameModification;
            return this;
        }

        public DirectoryChooserConfig build() {
            return new DirectoryChooserConfig(newDirectoryName, allowReadOnlyDirectory,
                    allowNewDirectoryNameModification);
        }
    }
}
