/*
 * Every property has a default, 0 or null, so Kotlin also generates a no-argument constructor.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class PostsResponse(

  var userId: Int = 0,

  var id: Int = 0,

  var title: String? = null,

  var body: String? = null

)
