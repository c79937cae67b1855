package com.prirevan.gooddriver.voice;

public final class R
{
    private R()
    {
    }
}
