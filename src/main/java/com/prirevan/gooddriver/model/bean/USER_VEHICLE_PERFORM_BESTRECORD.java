/*
 * Holds, for each of a set of float acceleration metrics, the lowest positive value merged in so
 * far, alongside ids, three text fields and a date. The static setBestData merges one
 * USER_VEHICLE_PERFORM sample into such a record field by field, keeping the smaller positive
 * value, so calling it once per sample folds a series of samples into one record. Every metric
 * starts at zero, which setBestData reads as "no value yet", so a fresh instance takes the first
 * positive value it is given for each metric.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Date;

public class USER_VEHICLE_PERFORM_BESTRECORD {
    /**
     * Ids start at 0 until set; setBestData neither reads nor changes these, the text fields or
     * the date below.
     */
    private int U_ID = 0;
    private int UV_ID = 0;
    private String DB_NAME = null;
    private String DVS_NAME = null;
    private String DV_MODEL = null;
    /**
     * Only its setter changes it; merging through setBestData leaves it as it was.
     */
    private Date UVP_UPDTIME = null;
    /**
     * Zero means nothing recorded: setBestData overwrites any value not above zero with the first
     * positive sample, and after that only lowers it.
     */
    private float UVP_ACL_FORTY = 0;
    private float UVP_ACL_SIXTY = 0;
    private float UVP_ACL_EIGHTY = 0;
    private float UVP_ACL_HUNDRED = 0;
    private float UVP_ACL_HUND_TWENTY = 0;
    private float UVP_ACL_FORTY_TO_EIGHTY = 0;
    private float UVP_ACL_EIGHTY_TO_HUND_TWENTY = 0;
    private float UVP_ACL_MILEAGE_HUNDRED = 0;
    private float UVP_ACL_MILEAGE_TWO_HUNDRED = 0;
    private float UVP_ACL_MILEAGE_THREE_HUNDRED = 0;
    private float UVP_ACL_MILEAGE_FOUR_HUNDRED = 0;
    /**
     * The four _VSS fields are not part of the setBestData merge; they change only through their
     * setters and stay 0 on a fresh instance.
     */
    private float UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS = 0;
    private float UVP_ACL_MILEAGE_HUNDRED_VSS = 0;
    private float UVP_ACL_MILEAGE_THREE_HUNDRED_VSS = 0;
    private float UVP_ACL_MILEAGE_TWO_HUNDRED_VSS = 0;

    /**
     * Merges perform into bestrecord in place for eleven metrics, from UVP_ACL_FORTY through
     * UVP_ACL_MILEAGE_FOUR_HUNDRED, each with the same rule: a sample value at or below zero is
     * skipped, a record value at or below zero is overwritten, otherwise the smaller of the two is
     * kept. bestrecord must be non-null once any sample value is positive, or the getter call on
     * it throws NullPointerException. A NaN sample value fails the > 0 test and is skipped.
     */
    public static void setBestData(USER_VEHICLE_PERFORM_BESTRECORD bestrecord, USER_VEHICLE_PERFORM perform) {
        // A null sample returns before bestrecord is read, so this call does not throw even when
        // bestrecord is null.
        if (perform == null) return;
        // Example: record 5.2 and sample 4.8 give 4.8; record 5.2 and sample 6.0 keep 5.2; record
        // 0 and sample 6.0 give 6.0; sample 0 leaves any record unchanged.
        if (perform.getUVP_ACL_FORTY() > 0) {
            if (bestrecord.getUVP_ACL_FORTY() > 0) {
                // Strict greater-than, so an equal sample makes no write, with the same result.
                if (bestrecord.getUVP_ACL_FORTY() > perform.getUVP_ACL_FORTY()) {
                    bestrecord.setUVP_ACL_FORTY(perform.getUVP_ACL_FORTY());
                }
            } else {
                // The record holds no positive value yet (0 on a fresh instance, or a value at or
                // below zero set from outside), so the sample is taken as is.
                bestrecord.setUVP_ACL_FORTY(perform.getUVP_ACL_FORTY());
            }
        }
        if (perform.getUVP_ACL_SIXTY() > 0) {
            if (bestrecord.getUVP_ACL_SIXTY() > 0) {
                if (bestrecord.getUVP_ACL_SIXTY() > perform.getUVP_ACL_SIXTY()) {
                    bestrecord.setUVP_ACL_SIXTY(perform.getUVP_ACL_SIXTY());
                }
            } else {
                bestrecord.setUVP_ACL_SIXTY(perform.getUVP_ACL_SIXTY());
            }
        }
        if (perform.getUVP_ACL_EIGHTY() > 0) {
            if (bestrecord.getUVP_ACL_EIGHTY() > 0) {
                if (bestrecord.getUVP_ACL_EIGHTY() > perform.getUVP_ACL_EIGHTY()) {
                    bestrecord.setUVP_ACL_EIGHTY(perform.getUVP_ACL_EIGHTY());
                }
            } else {
                bestrecord.setUVP_ACL_EIGHTY(perform.getUVP_ACL_EIGHTY());
            }
        }
        if (perform.getUVP_ACL_HUNDRED() > 0) {
            if (bestrecord.getUVP_ACL_HUNDRED() > 0) {
                if (bestrecord.getUVP_ACL_HUNDRED() > perform.getUVP_ACL_HUNDRED()) {
                    bestrecord.setUVP_ACL_HUNDRED(perform.getUVP_ACL_HUNDRED());
                }
            } else {
                bestrecord.setUVP_ACL_HUNDRED(perform.getUVP_ACL_HUNDRED());
            }
        }
        if (perform.getUVP_ACL_HUND_TWENTY() > 0) {
            if (bestrecord.getUVP_ACL_HUND_TWENTY() > 0) {
                if (bestrecord.getUVP_ACL_HUND_TWENTY() > perform.getUVP_ACL_HUND_TWENTY()) {
                    bestrecord.setUVP_ACL_HUND_TWENTY(perform.getUVP_ACL_HUND_TWENTY());
                }
            } else {
                bestrecord.setUVP_ACL_HUND_TWENTY(perform.getUVP_ACL_HUND_TWENTY());
            }
        }
        // The remaining blocks repeat the same rule for FORTY_TO_EIGHTY, EIGHTY_TO_HUND_TWENTY and
        // the four MILEAGE fields; a metric added to the class is merged only if it gets its own
        // block here.
        if (perform.getUVP_ACL_FORTY_TO_EIGHTY() > 0) {
            if (bestrecord.getUVP_ACL_FORTY_TO_EIGHTY() > 0) {
                if (bestrecord.getUVP_ACL_FORTY_TO_EIGHTY() > perform.getUVP_ACL_FORTY_TO_EIGHTY()) {
                    bestrecord.setUVP_ACL_FORTY_TO_EIGHTY(perform.getUVP_ACL_FORTY_TO_EIGHTY());
                }
            } else {
                bestrecord.setUVP_ACL_FORTY_TO_EIGHTY(perform.getUVP_ACL_FORTY_TO_EIGHTY());
            }
        }
        if (perform.getUVP_ACL_EIGHTY_TO_HUND_TWENTY() > 0) {
            if (bestrecord.getUVP_ACL_EIGHTY_TO_HUND_TWENTY() > 0) {
                if (bestrecord.getUVP_ACL_EIGHTY_TO_HUND_TWENTY() > perform.getUVP_ACL_EIGHTY_TO_HUND_TWENTY()) {
                    bestrecord.setUVP_ACL_EIGHTY_TO_HUND_TWENTY(perform.getUVP_ACL_EIGHTY_TO_HUND_TWENTY());
                }
            } else {
                bestrecord.setUVP_ACL_EIGHTY_TO_HUND_TWENTY(perform.getUVP_ACL_EIGHTY_TO_HUND_TWENTY());
            }
        }
        // The MILEAGE_*_VSS counterparts have no block, so a merge never changes them.
        if (perform.getUVP_ACL_MILEAGE_HUNDRED() > 0) {
            if (bestrecord.getUVP_ACL_MILEAGE_HUNDRED() > 0) {
                if (bestrecord.getUVP_ACL_MILEAGE_HUNDRED() > perform.getUVP_ACL_MILEAGE_HUNDRED()) {
                    bestrecord.setUVP_ACL_MILEAGE_HUNDRED(perform.getUVP_ACL_MILEAGE_HUNDRED());
                }
            } else {
                bestrecord.setUVP_ACL_MILEAGE_HUNDRED(perform.getUVP_ACL_MILEAGE_HUNDRED());
            }
        }
        if (perform.getUVP_ACL_MILEAGE_TWO_HUNDRED() > 0) {
            if (bestrecord.getUVP_ACL_MILEAGE_TWO_HUNDRED() > 0) {
                if (bestrecord.getUVP_ACL_MILEAGE_TWO_HUNDRED() > perform.getUVP_ACL_MILEAGE_TWO_HUNDRED()) {
                    bestrecord.setUVP_ACL_MILEAGE_TWO_HUNDRED(perform.getUVP_ACL_MILEAGE_TWO_HUNDRED());
                }
            } else {
                bestrecord.setUVP_ACL_MILEAGE_TWO_HUNDRED(perform.getUVP_ACL_MILEAGE_TWO_HUNDRED());
            }
        }
        if (perform.getUVP_ACL_MILEAGE_THREE_HUNDRED() > 0) {
            if (bestrecord.getUVP_ACL_MILEAGE_THREE_HUNDRED() > 0) {
                if (bestrecord.getUVP_ACL_MILEAGE_THREE_HUNDRED() > perform.getUVP_ACL_MILEAGE_THREE_HUNDRED()) {
                    bestrecord.setUVP_ACL_MILEAGE_THREE_HUNDRED(perform.getUVP_ACL_MILEAGE_THREE_HUNDRED());
                }
            } else {
                bestrecord.setUVP_ACL_MILEAGE_THREE_HUNDRED(perform.getUVP_ACL_MILEAGE_THREE_HUNDRED());
            }
        }
        // Last merged metric; once it runs, each merged field holds the minimum positive value
        // across every sample merged so far.
        if (perform.getUVP_ACL_MILEAGE_FOUR_HUNDRED() > 0) {
            if (bestrecord.getUVP_ACL_MILEAGE_FOUR_HUNDRED() > 0) {
                if (bestrecord.getUVP_ACL_MILEAGE_FOUR_HUNDRED() > perform.getUVP_ACL_MILEAGE_FOUR_HUNDRED()) {
                    bestrecord.setUVP_ACL_MILEAGE_FOUR_HUNDRED(perform.getUVP_ACL_MILEAGE_FOUR_HUNDRED());
                }
            } else {
                bestrecord.setUVP_ACL_MILEAGE_FOUR_HUNDRED(perform.getUVP_ACL_MILEAGE_FOUR_HUNDRED());
            }
        }
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public String getDB_NAME() {
        return DB_NAME;
    }

    public void setDB_NAME(String DB_NAME) {
        this.DB_NAME = DB_NAME;
    }

    public String getDVS_NAME() {
        return DVS_NAME;
    }

    public void setDVS_NAME(String DVS_NAME) {
        this.DVS_NAME = DVS_NAME;
    }

    public String getDV_MODEL() {
        return DV_MODEL;
    }

    public void setDV_MODEL(String DV_MODEL) {
        this.DV_MODEL = DV_MODEL;
    }

    public Date getUVP_UPDTIME() {
        return UVP_UPDTIME;
    }

    public void setUVP_UPDTIME(Date UVP_UPDTIME) {
        this.UVP_UPDTIME = UVP_UPDTIME;
    }

    /**
     * The float accessors are plain reads and writes with no range check; a value of 0 or below
     * set here is later treated by setBestData as empty.
     */
    public float getUVP_ACL_FORTY() {
        return UVP_ACL_FORTY;
    }

    public void setUVP_ACL_FORTY(float UVP_ACL_FORTY) {
        this.UVP_ACL_FORTY = UVP_ACL_FORTY;
    }

    public float getUVP_ACL_SIXTY() {
        return UVP_ACL_SIXTY;
    }

    public void setUVP_ACL_SIXTY(float UVP_ACL_SIXTY) {
        this.UVP_ACL_SIXTY = UVP_ACL_SIXTY;
    }

    public float getUVP_ACL_EIGHTY() {
        return UVP_ACL_EIGHTY;
    }

    public void setUVP_ACL_EIGHTY(float UVP_ACL_EIGHTY) {
        this.UVP_ACL_EIGHTY = UVP_ACL_EIGHTY;
    }

    public float getUVP_ACL_HUNDRED() {
        return UVP_ACL_HUNDRED;
    }

    public void setUVP_ACL_HUNDRED(float UVP_ACL_HUNDRED) {
        this.UVP_ACL_HUNDRED = UVP_ACL_HUNDRED;
    }

    public float getUVP_ACL_HUND_TWENTY() {
        return UVP_ACL_HUND_TWENTY;
    }

    public void setUVP_ACL_HUND_TWENTY(float UVP_ACL_HUND_TWENTY) {
        this.UVP_ACL_HUND_TWENTY = UVP_ACL_HUND_TWENTY;
    }

    public float getUVP_ACL_FORTY_TO_EIGHTY() {
        return UVP_ACL_FORTY_TO_EIGHTY;
    }

    public void setUVP_ACL_FORTY_TO_EIGHTY(float UVP_ACL_FORTY_TO_EIGHTY) {
        this.UVP_ACL_FORTY_TO_EIGHTY = UVP_ACL_FORTY_TO_EIGHTY;
    }

    public float getUVP_ACL_EIGHTY_TO_HUND_TWENTY() {
        return UVP_ACL_EIGHTY_TO_HUND_TWENTY;
    }

    public void setUVP_ACL_EIGHTY_TO_HUND_TWENTY(float UVP_ACL_EIGHTY_TO_HUND_TWENTY) {
        this.UVP_ACL_EIGHTY_TO_HUND_TWENTY = UVP_ACL_EIGHTY_TO_HUND_TWENTY;
    }

    public float getUVP_ACL_MILEAGE_HUNDRED() {
        return UVP_ACL_MILEAGE_HUNDRED;
    }

    public void setUVP_ACL_MILEAGE_HUNDRED(float UVP_ACL_MILEAGE_HUNDRED) {
        this.UVP_ACL_MILEAGE_HUNDRED = UVP_ACL_MILEAGE_HUNDRED;
    }

    public float getUVP_ACL_MILEAGE_TWO_HUNDRED() {
        return UVP_ACL_MILEAGE_TWO_HUNDRED;
    }

    public void setUVP_ACL_MILEAGE_TWO_HUNDRED(float UVP_ACL_MILEAGE_TWO_HUNDRED) {
        this.UVP_ACL_MILEAGE_TWO_HUNDRED = UVP_ACL_MILEAGE_TWO_HUNDRED;
    }

    public float getUVP_ACL_MILEAGE_THREE_HUNDRED() {
        return UVP_ACL_MILEAGE_THREE_HUNDRED;
    }

    public void setUVP_ACL_MILEAGE_THREE_HUNDRED(float UVP_ACL_MILEAGE_THREE_HUNDRED) {
        this.UVP_ACL_MILEAGE_THREE_HUNDRED = UVP_ACL_MILEAGE_THREE_HUNDRED;
    }

    public float getUVP_ACL_MILEAGE_FOUR_HUNDRED() {
        return UVP_ACL_MILEAGE_FOUR_HUNDRED;
    }

    public void setUVP_ACL_MILEAGE_FOUR_HUNDRED(float UVP_ACL_MILEAGE_FOUR_HUNDRED) {
        this.UVP_ACL_MILEAGE_FOUR_HUNDRED = UVP_ACL_MILEAGE_FOUR_HUNDRED;
    }

    public float getUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS() {
        return UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS;
    }

    public void setUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS(float UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS) {
        this.UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS = UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS;
    }

    public float getUVP_ACL_MILEAGE_HUNDRED_VSS() {
        return UVP_ACL_MILEAGE_HUNDRED_VSS;
    }

    public void setUVP_ACL_MILEAGE_HUNDRED_VSS(float UVP_ACL_MILEAGE_HUNDRED_VSS) {
        this.UVP_ACL_MILEAGE_HUNDRED_VSS = UVP_ACL_MILEAGE_HUNDRED_VSS;
    }

    public float getUVP_ACL_MILEAGE_THREE_HUNDRED_VSS() {
        return UVP_ACL_MILEAGE_THREE_HUNDRED_VSS;
    }

    public void setUVP_ACL_MILEAGE_THREE_HUNDRED_VSS(float UVP_ACL_MILEAGE_THREE_HUNDRED_VSS) {
        this.UVP_ACL_MILEAGE_THREE_HUNDRED_VSS = UVP_ACL_MILEAGE_THREE_HUNDRED_VSS;
    }

    public float getUVP_ACL_MILEAGE_TWO_HUNDRED_VSS() {
        return UVP_ACL_MILEAGE_TWO_HUNDRED_VSS;
    }

    public void setUVP_ACL_MILEAGE_TWO_HUNDRED_VSS(float UVP_ACL_MILEAGE_TWO_HUNDRED_VSS) {
        this.UVP_ACL_MILEAGE_TWO_HUNDRED_VSS = UVP_ACL_MILEAGE_TWO_HUNDRED_VSS;
    }
}
