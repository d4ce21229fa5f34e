/*
 * Holds the device and app details that SaveApp fills and Gson turns into the JSON body of the
 * saveapp POST.
 */
package com.zenbetro.mymobinnet.Dtos

class DeviceInfoApiDto {
    lateinit var platform: String
    lateinit var deviceId: String
    lateinit var fcmToken: String
    lateinit var model: String
    lateinit var manufacture: String
    lateinit var platformVersion: String
    lateinit var applicationVersion: String
    lateinit var UserId: String
    lateinit var ServiceId: String
    /**
     * SaveApp never sets giftCheck or jwtToken, so they stay null and Gson's default output leaves
     * them out.
     */
    lateinit var giftCheck: String
    lateinit var jwtToken: String
}
