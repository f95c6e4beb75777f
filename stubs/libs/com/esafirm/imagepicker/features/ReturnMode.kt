// Stand-in for android-image-picker (com.github.esafirm.android-image-picker:imagepicker): not served from the registries here.
package com.esafirm.imagepicker.features

enum class ReturnMode { ALL }
