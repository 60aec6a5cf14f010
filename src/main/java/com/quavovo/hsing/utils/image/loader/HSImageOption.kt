/*
 * Each Builder setter calls the ImageRequestBuilder setter and returns this typed as Builder, so a
 * chain of calls keeps the narrower type. The chain ends in build(), which hands the builder to
 * the HSImageOption constructor and on to ImageRequest.
 */
package com.quavovo.hsing.utils.image.loader

import com.quavovo.hsing.utils.image2.ImageRequest

/**
 * An image request built with named sizes, as the Kotlin lists build them.
 */
class HSImageOption(builder: Builder) : ImageRequest(builder) {

    /**
     * Open so that image2.HSImageOption.Builder can extend it.
     */
    open class Builder : ImageRequest.ImageRequestBuilder() {
        override fun setSize(upperResW: Int, upperResH: Int): Builder {
            super.setSize(upperResW, upperResH)
            return this
        }

        override fun setCornerRadius(cornerRadius: Int): Builder {
            super.setCornerRadius(cornerRadius)
            return this
        }

        override fun setFallbackRes(fallbackRes: Int): Builder {
            super.setFallbackRes(fallbackRes)
            return this
        }

        override fun setErrorRes(errorRes: Int): Builder {
            super.setErrorRes(errorRes)
            return this
        }

        override fun setBlurRadius(blurRadius: Int): Builder {
            super.setBlurRadius(blurRadius)
            return this
        }

        override fun setCropSize(width: Int, height: Int): Builder {
            super.setCropSize(width, height)
            return this
        }

        /**
         * Returns HSImageOption rather than ImageRequest, so callers need no cast.
         */
        override fun build(): HSImageOption = HSImageOption(this)
    }
}
