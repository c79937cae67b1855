/*
 * Describes one upload of a maintenance record as JSON-keyed fields in two parallel sets, LUVMU_
 * and UVMU_, each holding an id, a path and a state, plus UVM_ID and U_ID. The methods only read
 * or write single fields.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_VEHICLE_MAINTAIN_UPLOAD extends Bean
{
    /**
     * The LUVMU_ and UVMU_ values are set independently; no method here copies one set into the
     * other or compares them.
     */
    private int LUVMU_ID;
    /**
     * Paths are kept exactly as given; nothing here checks or resolves them.
     */
    private String LUVMU_PATH = null;
    private int LUVMU_STATE;
    private int UVMU_ID;
    private String UVMU_PATH = null;
    private int UVMU_STATE;
    private int UVM_ID;
    private int U_ID;

    public int getLUVMU_ID()
    {
        return LUVMU_ID;
    }

    public void setLUVMU_ID(int LUVMU_ID)
    {
        this.LUVMU_ID = LUVMU_ID;
    }

    public String getLUVMU_PATH()
    {
        return LUVMU_PATH;
    }

    public void setLUVMU_PATH(String LUVMU_PATH)
    {
        this.LUVMU_PATH = LUVMU_PATH;
    }

    public int getLUVMU_STATE()
    {
        return LUVMU_STATE;
    }

    public void setLUVMU_STATE(int LUVMU_STATE)
    {
        this.LUVMU_STATE = LUVMU_STATE;
    }

    public int getUVMU_ID()
    {
        return UVMU_ID;
    }

    public void setUVMU_ID(int UVMU_ID)
    {
        this.UVMU_ID = UVMU_ID;
    }

    public String getUVMU_PATH()
    {
        return UVMU_PATH;
    }

    public void setUVMU_PATH(String UVMU_PATH)
    {
        this.UVMU_PATH = UVMU_PATH;
    }

    public int getUVMU_STATE()
    {
        return UVMU_STATE;
    }

    public void setUVMU_STATE(int UVMU_STATE)
    {
        this.UVMU_STATE = UVMU_STATE;
    }

    public int getUVM_ID()
    {
        return UVM_ID;
    }

    public void setUVM_ID(int UVM_ID)
    {
        this.UVM_ID = UVM_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }
}
