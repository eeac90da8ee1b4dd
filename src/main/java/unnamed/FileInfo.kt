/*
 * Carries a file's name, type, path and optional raw bytes, and converts them to and from a
 * four-element list in constructor order.
 */
package unnamed

data class FileInfo (
  val fileName: String? = null,
  val fileType: String? = null,
  val filePath: String? = null,
  val bytes: ByteArray? = null
){
  fun toList(): List<Any?> {
    return listOf<Any?>(
      fileName,
      fileType,
      filePath,
      bytes,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): FileInfo {
      // Entries are cast by index: three strings, then a ByteArray. A list with fewer than four
      // entries throws IndexOutOfBoundsException.
      val fileName = list[0] as String?
      val fileType = list[1] as String?
      val filePath = list[2] as String?
      val bytes = list[3] as ByteArray?
      return FileInfo(fileName, fileType, filePath, bytes)
    }
  }
}
