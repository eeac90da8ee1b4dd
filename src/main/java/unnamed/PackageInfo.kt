/*
 * Holds a package name and two version strings, and converts them to and from a three-slot list in
 * the same order both ways.
 */
package unnamed

data class PackageInfo (
  val packageName: String? = null,
  val appVersionCode: String? = null,
  val appVersion: String? = null
){
  fun toList(): List<Any?> {
    return listOf<Any?>(
      packageName,
      appVersionCode,
      appVersion,
    )
  }
  companion object {
    /**
     * Each slot is cast to String?, so a list shorter than three or a non-string slot throws.
     */
    fun fromList(list: List<Any?>): PackageInfo {
      val packageName = list[0] as String?
      val appVersionCode = list[1] as String?
      val appVersion = list[2] as String?
      return PackageInfo(packageName, appVersionCode, appVersion)
    }
  }
}
