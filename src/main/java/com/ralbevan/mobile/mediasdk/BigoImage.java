/*
 * Immutable image reference: a URL string plus an x/y position and a width/height. All five values
 * are set once in the constructor and read back through getters.
 */
package com.ralbevan.mobile.mediasdk;

public final class BigoImage
{
    final String mUrl;

    final int mX;

    final int mY;

    final int mWidth;

    final int mHeight;

    /**
     * Performs no validation; a null url is kept and prints as "null" in toString.
     */
    public BigoImage(String url, int x, int y, int width, int height)
    {
        mUrl = url;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public final int getHeight()
    {
        return mHeight;
    }

    public final String getUrl()
    {
        return mUrl;
    }

    public final int getWidth()
    {
        return mWidth;
    }

    public final int getX()
    {
        return mX;
    }

    public final int getY()
    {
        return mY;
    }

    public final String toString()
    {
        return (new StringBuilder("BigoImage{mUrl=")).append(mUrl).append(",mX=").append(mX).append(",mY=").append(mY).append(",mWidth=").append(mWidth).append(",mHeight=").append(mHeight).append("}").toString();
    }
}
