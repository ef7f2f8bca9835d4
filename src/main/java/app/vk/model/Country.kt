/*
 * Holds one country record: a numeric id and its title.
 */
package app.vk.model

data class VKCountry(val id: Int, val title: String)
