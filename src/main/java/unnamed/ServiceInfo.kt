/*
 * Carries four optional contact strings and converts them to and from a positional list whose
 * order both directions share.
 */
package unnamed

data class ServiceInfo (
    val email: String? = null,
    val phone: String? = null,
    val workingTime: String? = null,
    val address: String? = null,
)
{
    companion object {
        /**
         * Needs at least four entries; a non-null entry that is not a string makes its cast throw.
         */
        fun fromList(list: List<Any?>): ServiceInfo {
            return ServiceInfo(
                email = list[0] as String?,
                phone = list[1] as String?,
                workingTime = list[2] as String?,
                address = list[3] as String?,
            )
        }
    }

    fun toList(): List<Any?> {
        return listOf(
            email,
            phone,
            workingTime,
            address,
        )
    }
}
