/*
 * Holds one city record with a numeric id, title, area and region.
 */
package app.vk.model

data class VKCity(val id: Int, val title: String, val area: String, val region: String)
