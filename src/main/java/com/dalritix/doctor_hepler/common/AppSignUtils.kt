/*
 * Checks the app's own signing certificate. sHA1 hashes the first signature with SHA-1 and formats
 * it as colon-separated uppercase hex, and compare checks that text against the fixed HA1 string.
 * Any mismatch, including a failed lookup, ends the app through killAppProcess.
 */
package com.dalritix.doctor_hepler.common

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import com.dalritix.doctor_hepler.DApplication
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.system.exitProcess

/**
 * app安全验证   获取签名,计算并比较
 */
class AppSignUtils {
    companion object{

        private const val TAG = "AppSignUtils"
        private const val HA1 = "1D:E6:78:F5:B7:6C:FE:77:55:3E:B7:11:F8:93:0E:99:CC:A8:47:B5"

        fun sHA1(context: Context): String? {
            try {
                val info = context.packageManager.getPackageInfo(
                    context.packageName, PackageManager.GET_SIGNATURES
                )
                val cert = info.signatures[0].toByteArray()
                val md = MessageDigest.getInstance("SHA1")
                val publicKey = md.digest(cert)
                val hexString = StringBuffer()
                // Each byte becomes two uppercase hex digits and a ':' (10 gives "0A:"), and the
                // last colon is cut off, so a 20-byte digest gives 59 characters.
                for (element in publicKey) {
                    val appendString = Integer.toHexString(0xFF and element.toInt()).uppercase(
                        Locale.US
                    )
                    if (appendString.length == 1) hexString.append("0")
                    hexString.append(appendString)
                    hexString.append(":")
                }
                val result = hexString.toString()
                return result.substring(0, result.length - 1)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            // Reached only after one of the two caught exceptions.
            return null
        }

        @JvmStatic
        fun verifyForSHA1(context: Context){
            // A null fingerprint becomes an empty string, which does not equal HA1, so a failed
            // lookup also ends the process.
            compare(sHA1(context) ?: "")  //验证SHA1
        }

        fun compare(str: String) {
            if (str == HA1){
                return
            }
            killAppProcess()
        }

        @JvmStatic
        fun killAppProcess() {
            //获取ActivityManager
            val mActivityManager =
                DApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            //获得当前运行的进程
            val mList: List<ActivityManager.RunningAppProcessInfo> =
                mActivityManager.runningAppProcesses
            //遍历进程列表
            for (rapi in mList) {
                //pid不同时
                if (rapi.pid != android.os.Process.myPid()) {
                    //杀死该进程
                    android.os.Process.killProcess(rapi.pid)
                }
            }
            exitProcess(0)
        }



    }
}
