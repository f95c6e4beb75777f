// Stand-in for android-image-picker (com.github.esafirm.android-image-picker:imagepicker): not served from the registries here.
package com.esafirm.imagepicker.model

/** A picked image: a file in the app's cache directory. */
class Image(val path: String)
