package com.quavovo.hsing.utils.image.image2

/**
 * image.loader.HSImageOption under the package some lists import it from.
 */
class HSImageOption {
    class Builder : com.quavovo.hsing.utils.image.loader.HSImageOption.Builder()
}
