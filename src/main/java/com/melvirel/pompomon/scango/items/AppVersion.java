/*
 * Parses version strings such as "v1.2" into a major and a minor number and orders them by major
 * first, then minor. equals agrees with that ordering, and toString writes the same "v%d.%d" form
 * back.
 */
package com.melvirel.pompomon.scango.items;

public final class AppVersion implements Comparable
{
    int major;
    int minor;

    public final int compareTo(Object o)
    {
        return compareVersions((AppVersion) o);
    }

    private AppVersion(int major, int minor)
    {
        this.major = major;
        this.minor = minor;
    }

    /**
     * Every 'v' is removed and the rest is split on dots, so "v1.2" gives 1 and 2. Parts past the
     * second are ignored. Input without a dot, or with a non-numeric part, throws.
     */
    public static AppVersion parse(String version)
    {
        version = version.trim().replace("v", "");

        String[] parts = version.split("\\.");
        int major = Integer.parseInt(parts[0]);
        int minor = Integer.parseInt(parts[1]);

        return new AppVersion(major, minor);
    }

    public final int compareVersions(AppVersion other)
    {
        // The subtraction gives the sign: 2.0 against 1.9 returns 1, and 1.3 against 1.5 returns
        // -2.
        int majorDiff = this.major - other.major;
        if (majorDiff == 0)
        {
            return minor - other.minor;
        }
        else {
            return majorDiff;
        }
    }

    public final boolean equals(Object object)
    {
        boolean result = true;

        if (this != object) {
            if (!(object instanceof AppVersion))
            {
                result = false;
            }
            else if (compareVersions((AppVersion) object) != 0)
            {
                result = false;
            }
        }

        return result;
    }

    public final String toString()
    {
        return String.format("v%d.%d", this.major, this.minor);
    }
}
