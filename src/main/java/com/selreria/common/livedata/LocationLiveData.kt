/*
 * Publishes a coarse device location, coordinates plus a place name, through one shared LiveData.
 * updateLocation registers a fused-location request on the main looper; each result is
 * reverse-geocoded on an IO coroutine, and a name is posted when one is found. When the fused
 * provider reports location unavailable, a Tencent request is registered. Its callback first sets
 * the raw Tencent location, then, on error 0, runs the same geocoding, which may post a second
 * value.
 */
package com.selreria.common.livedata

import android.content.Context
import android.location.Geocoder
import android.os.Looper
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.selreria.common.data.entitys.location.Location
import com.selreria.common.utils.LogUtils
import com.selreria.theme.utils.AppLanUtil
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The private constructor leaves get() as the only way to obtain the instance.
 */
class LocationLiveData private constructor(): MutableLiveData<Location>(){

    companion object{

        @Synchronized
        fun get(): LocationLiveData {
            sInstance = if (::sInstance.isInitialized){
                sInstance
            }else{
                LocationLiveData()
            }
            return sInstance
        }

        private lateinit var sInstance: LocationLiveData

        /**
         * Last registered Tencent listener, kept so the next fallback can unregister it; null
         * until the first fallback.
         */
        private var tencentListener: TencentLocationListener? = null

        fun updateLocation(context: Context){
            val client =  LocationServices.getFusedLocationProviderClient(context)
            // The interval set below is 30*60*1000 = 1,800,000 ms, i.e. 30 minutes.
            val request = LocationRequest.create()
            //调用频率(毫秒)
            request.interval = 30*60*1000
            client.requestLocationUpdates(request, object : LocationCallback() {
                //更新位置
                override fun onLocationResult(res: LocationResult) {
                    // Geocoder.getFromLocation is a blocking call, so it runs on Dispatchers.IO
                    // instead of the main looper thread.
                    GlobalScope.launch(Dispatchers.IO) {
                        res?.run{
                            // A null lastLocation means nothing is geocoded or posted.
                            lastLocation?.run {
                                geoLocation(context, latitude,longitude)
                            }
                        }
                    }
                }

                //检查位置信息是否可用
                override fun onLocationAvailability(availability: LocationAvailability) {
                    availability?.let {
                        // Only becoming unavailable starts the Tencent fallback; regaining
                        // availability does not stop it.
                        if(!it.isLocationAvailable) //if location info not found
                            tencentLocation(context)
                    }
                }
            },Looper.getMainLooper())
        }

        /**
         * Picks the first non-blank name from the first address in this order: locality,
         * subAdminArea, adminArea, countryName. For example, a blank locality with a set
         * subAdminArea yields the subAdminArea. It uses postValue because it runs off the main
         * thread.
         */
        private fun geoLocation(context:Context, lat:Double, lng:Double){
            try{
                // The locale from AppLanUtil.getAppLocale sets the language of the returned names.
                val geo = Geocoder(context, AppLanUtil.getAppLocale(context))
                val address = geo.getFromLocation(lat,lng, 1)
                // The ArrayList check also rejects null; an empty result posts nothing.
                if (address is ArrayList && address.size > 0){
                    Log.d("tsgooglemap","addressList=${address}")
                    Log.d("tsgooglemap","featureName=${address[0].featureName}")
                    Log.d("tsgooglemap","locality=${address[0].locality}")
                    Log.d("tsgooglemap","subAdminArea=${address[0].subAdminArea}")
                    Log.d("tsgooglemap","adminArea=${address[0].adminArea}")
                    Log.d("tsgooglemap","countryName=${address[0].countryName}")
                    Log.d("tsgooglemap","AddressLine=${address[0].getAddressLine(0)}")
                    var location = ""
                    if (!address[0].locality.isNullOrBlank()){
                        location = address[0].locality
                    }else if (!address[0].subAdminArea.isNullOrBlank()){
                        location = address[0].subAdminArea
                    }else if(!address[0].adminArea.isNullOrBlank()){

                        location = address[0].adminArea
                    }else if(!address[0].countryName.isNullOrBlank()){
                        location = address[0].countryName
                    }
                    // If every candidate is blank, nothing is posted and observers keep the
                    // previous value. Otherwise Location(null) is filled with the coordinates and
                    // the chosen name.
                    if (location.isBlank()){
                        return
                    }
                    get().postValue(Location(null).also {
                        it.lat = lat
                        it.lng = lng
                        it.city = location
                    })
                }
            }catch (e: IOException){
                // A geocoder I/O failure is only printed, and no value is posted.
                e.printStackTrace()
            }
        }

        /**
         * Tencent fallback with the same 1,800,000 ms interval, asking for admin-area detail.
         */
        private fun tencentLocation(context:Context){
            //重新获取定位
            val request = TencentLocationRequest.create().setInterval(30*60*1000L).setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
            // Removing the previous listener first keeps at most one Tencent listener registered
            // when availability drops repeatedly.
            tencentListener?.let { TencentLocationManager.getInstance(context).removeUpdates(it) }
            TencentLocationManager.getInstance(context).requestLocationUpdates(request, object : TencentLocationListener{
                override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
                    // Callbacks arrive on the main looper, so setValue is used directly. The raw
                    // result is published even when location is null or error is nonzero.
                    LogUtils.i("onLocationChanged: error:${error} reason:${reason} city:${location?.city}")
                    get().value = Location(location)
                    location?.apply {
                        // A nonzero error stops here, so only successful fixes are refined by
                        // geocoding.
                        if (error != 0) return
                        GlobalScope.launch(Dispatchers.IO) {
                            geoLocation(context, latitude, longitude)
                        }
                    }
                }

                // Status updates are ignored.
                override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

                }

            }.also { tencentListener = it }, Looper.getMainLooper())
        }

    }
}
