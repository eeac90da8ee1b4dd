/*
 * Carries fourteen optional user fields as strings and round-trips them through a positional list,
 * so fromList and toList must keep the same index order.
 */
package unnamed

data class UserInfo(
    val id: String? = null,
    val sex: String? = null,
    val headIcon: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val loginName: String? = null,
    val userName: String? = null,
    val realName: String? = null,
    val token: String? = null,
    val status: String? = null,
    val deleteFlag: String? = null,
    val tenantId: String? = null,
    val onLineMode: String? = null,
    val userJson: String? = null
)
{
    companion object {

        /**
         * Reads indices 0 to 13 by position: a shorter list throws an index error and any non-null
         * non-string entry fails its cast, while extra trailing entries are ignored.
         */
        fun fromList(list: List<Any?>): UserInfo {
            return UserInfo(
                id = list[0] as String?,
                sex = list[1] as String?,
                headIcon = list[2] as String?,
                phone = list[3] as String?,
                email = list[4] as String?,
                loginName = list[5] as String?,
                userName = list[6] as String?,
                realName = list[7] as String?,
                token = list[8] as String?,
                status = list[9] as String?,
                deleteFlag = list[10] as String?,
                tenantId = list[11] as String?,
                onLineMode = list[12] as String?,
                userJson = list[13] as String?
            )
        }
    }

    /**
     * Writes fields in the exact order fromList reads them, so UserInfo.fromList(u.toList())
     * equals u; reordering either side breaks that.
     */
    fun toList(): List<Any?> {
        return listOf(
            id,
            sex,
            headIcon,
            phone,
            email,
            loginName,
            userName,
            realName,
            token,
            status,
            deleteFlag,
            tenantId,
            onLineMode,
            userJson
        )
    }
}
