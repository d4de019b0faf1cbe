/*
 * Holds one account's profile, counters, flags and related sub-objects in read-only properties, so
 * instances compare by value and are changed only through copy.
 */
package uk.co.valroro.disciple.core.service.account.dto

import java.util.ArrayList

import org.joda.time.DateTime

/**
 * Only id, displayName, relationship and subscriptionStatus lack defaults, and relationship must
 * be passed even though it may be null. Every Boolean defaults to false and every count to zero.
 */
data class AccountDto (
  val id: Long,
  val email: String? = null,
  val displayName: String,
  val avatar: AccountAvatarDto? = null,
  val relationship: String?,
  val bornAt: DateTime? = null,
  val sex: String? = null,
  val acceptsFriendRequests: Boolean = false,
  val facebookUid: String? = null,
  val canPush: Boolean = false,
  val accessibleWalls: ArrayList<String>? = null,
  val role : String? = null,
  val verified: Boolean = false,
  val emailConfirmationRequired: Boolean = false,
  val emailConfirmed: Boolean = false,
  val followed: Boolean = false,
  val followable: Boolean = false,
  val friendsCount: Int = 0,
  val followersCount: Int = 0,
  val followedUsersCount: Int = 0,
  val postsCount: Int = 0,
  val customUserValues: ArrayList<CustomValueDto>? = null,
  val trialTaken: Boolean = false,
  val agreedLegal: AgreedLegalDto? = null,
  val onboardingCompleted: Boolean = false,
  val subscriptionStatus: String
)
