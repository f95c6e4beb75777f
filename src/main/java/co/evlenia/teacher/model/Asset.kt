/*
 * Describes a stored file that Gson decodes from JSON, keeping its id, content type, URL and
 * filename as nullable strings.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Asset (
	@field:SerializedName("id")
	var id: String?,

	@field:SerializedName("content_type")
	var contentType: String?,

	@field:SerializedName("doc_aws_url")
	var docAwsUrl: String?,

	@field:SerializedName("filename")
	var filename: String?

)
