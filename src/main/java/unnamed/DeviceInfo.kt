/*
 * Carries optional device description strings and converts them to and from a four-element list
 * whose positions follow the constructor order.
 */
package unnamed

data class DeviceInfo (
  val systemVersion: String? = null,
  val deviceModel: String? = null,
  val nickname: String? = null,
  val brand: String? = null
){
  fun toList(): List<Any?> {
    return listOf<Any?>(
      systemVersion,
      deviceModel,
      nickname,
      brand,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): DeviceInfo {
      // Reads by fixed index, so the list needs at least four entries in toList's order. A
      // non-null entry that is not a String throws ClassCastException.
      val systemVersion = list[0] as String?
      val deviceModel = list[1] as String?
      val nickname = list[2] as String?
      val brand = list[3] as String?
      return DeviceInfo(systemVersion, deviceModel, nickname, brand)
    }
  }
}
