/*
 * Holds attachment metadata that Gson decodes from JSON, with the file size kept as a nullable
 * string like every other field.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Attachment(

    @field:SerializedName("content_type")
    var contentType: String?,

    @field:SerializedName("doc_aws_url")
    var docAwsUrl: String?,

    @field:SerializedName("file_size")
    var fileSize: String?,

    @field:SerializedName("filename")
    var filename: String?
)
