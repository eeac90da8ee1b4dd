/*
 * Central lookup for repositories. Shared ones are registered with a Factory and fetched through
 * getOrCreate, while authorized Retrofit repositories are built by calling a constructor from the
 * sole map on every request. Assigning a different serverConfig pushes its server URL into the
 * shared RetrofitServiceRepository.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.utils.Factory

internal object RepositoryCenter {
  private val shared = Factory<BaseRepository>().also {
    it.register(IMRepository::class.java) { IMRepository() }
    it.register(RoomEventsRepository::class.java) { RoomEventsRepository() }
    it.register(RetrofitServiceRepository::class.java) { RetrofitServiceRepository() }
  }

  private val sole = mapOf<Class<out RetrofitRepository<*>>,
      (AuthorizationProvider) -> RetrofitRepository<*>>(
      AuthRepository::class.java to ::AuthRepository,
      RoomRepository::class.java to ::RoomRepository,
      RtcRepository::class.java to ::RtcRepository,
      LiveRepository::class.java to ::LiveRepository,
      MessageRepository::class.java to ::MessageRepository,
      SeatRepository::class.java to ::SeatRepository,
      WaitingRoomRepository::class.java to ::WaitingRoomRepositoryImpl,
      InitRepository::class.java to ::InitRepositoryImpl,
      NimRepository::class.java to ::NimRepositoryImpl
  )

  var serverConfig: ServerConfig = ServerConfig.DEFAULT
    set(value) {
      // The equality check skips the URL update when the same config is assigned again.
      if (field != value) {
        field = value
        ofRepo(RetrofitServiceRepository::class.java).updateServerUrl(value.serverUrl)
      }
    }

  @Suppress("UNCHECKED_CAST")
  fun <T : BaseRepository> ofRepo(type: Class<T>): T {
    return shared.getOrCreate(type) as T
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : RetrofitRepository<*>> ofRepo(
    type: Class<T>,
    authorizationProvider: AuthorizationProvider
  ): T {
    // A type missing from sole makes !! throw NullPointerException, and each call invokes the
    // constructor again, so callers get a new instance every time.
    return sole[type]!!.invoke(authorizationProvider) as T
  }
}
