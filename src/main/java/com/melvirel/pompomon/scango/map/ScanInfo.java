/*
 * Holds one scan entry's type, description and timing. The label constructor instead makes an
 * entry that carries only a label.
 */
package com.melvirel.pompomon.scango.map;

public final class ScanInfo {

    String name;
    public String label;
    public int scanType;
    public String description;
    public long startTime,endTime;
    long duration;

    public ScanInfo(String name, int scanType, String description, long startTime, long endTime, long duration) {
        this.name = name;
        this.scanType = scanType;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    /**
     * Label-only entries get a null name, type 0, an empty description and all times set to zero.
     */
    public ScanInfo(String label) {
        this(null,0,"",0,0,0);
        this.label = label;
    }

}
