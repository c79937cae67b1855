package com.prirevan.gooddriver.model.json.setting.vehicle;

/**
 * Carries the vehicle-wide switches that sit on UVS itself (the mute state) through the same
 * upload path as a section.
 */
public class UVS_AGENT extends BaseUVSData
{
    /**
     * null leaves the mute state untouched.
     */
    private Boolean silence;

    public UVS_AGENT setSilence(boolean silence)
    {
        this.silence = silence;
        return this;
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        if (silence != null) uvs.setSilence(silence);
    }
}
