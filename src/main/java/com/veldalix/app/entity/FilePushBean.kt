/*
 * Holds the upload credentials three levels deep: data.response.credentials has the key pair and
 * token, while data carries the bucket name and endpoint beside them.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of ossToken: temporary OSS credentials, bucket and endpoint.
 */
data class FilePushBean(val data: DataBean = DataBean()) : BaseEntity() {
    /**
     * Each level defaults to an empty instance, so a default FilePushBean already allows the chain
     * data.response.credentials without null checks.
     */
    data class DataBean(
        val response: ResponseBean = ResponseBean(),
        val ossBucketName: String = "",
        val endpoint: String = ""
    )

    data class ResponseBean(val credentials: CredentialsBean = CredentialsBean())

    data class CredentialsBean(
        val accessKeyId: String = "",
        val accessKeySecret: String = "",
        val securityToken: String = ""
    )
}
