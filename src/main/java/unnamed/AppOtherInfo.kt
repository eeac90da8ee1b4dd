/*
 * Holds one optional cache length string and converts it to and from a one-element list.
 */
package unnamed

data class AppOtherInfo (
  val cacheLength: String? = null
){
  fun toList(): List<Any?> {
    return listOf<Any?>(
      cacheLength,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): AppOtherInfo {
      val cacheLength = list[0] as String?
      return AppOtherInfo(cacheLength)
    }
  }
}
