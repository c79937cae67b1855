/*
 * Plain holder of nine fields. The five longs D, ET, L, ST and T have getters and setters, while
 * the ints C and S, the long CT and the string M have setters only. No setter validates its value
 * or relates it to another field.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class R_POWER_CONSUMPTION extends Bean
{
    private long D;
    private long ET;
    private long L;
    private long ST;
    private long T;
    /**
     * The fields from here down have no getter in this class, so their values can leave only by
     * direct field access.
     */
    private int C;
    private long CT;
    private String M = null;
    private int S;

    public long getD()
    {
        return D;
    }

    public void setD(long D)
    {
        this.D = D;
    }

    public long getET()
    {
        return ET;
    }

    public void setET(long ET)
    {
        this.ET = ET;
    }

    public long getL()
    {
        return L;
    }

    public void setL(long L)
    {
        this.L = L;
    }

    public long getST()
    {
        return ST;
    }

    public void setST(long ST)
    {
        this.ST = ST;
    }

    public long getT()
    {
        return T;
    }

    public void setT(long T)
    {
        this.T = T;
    }

    public void setC(int C)
    {
        this.C = C;
    }

    public void setCT(long CT)
    {
        this.CT = CT;
    }

    public void setM(String M)
    {
        this.M = M;
    }

    public void setS(int S)
    {
        this.S = S;
    }
}
