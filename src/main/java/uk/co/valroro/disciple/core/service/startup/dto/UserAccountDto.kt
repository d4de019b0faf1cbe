/*
 * Carries one user's account record as a data class: identity, profile, permissions, counters,
 * custom field values, agreed legal versions and subscription status, with nested
 * UserCustomValueDto, UserAgreedLegalDto and CommonImageVersionsDto values.
 */
package uk.co.valroro.disciple.core.service.startup.dto

import java.util.ArrayList

import org.joda.time.DateTime

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

/**
 * Every property is val, but accessibleWalls and customUserValues are ArrayList, so their contents
 * can still change, and the generated equals and hashCode include them. A call naming only the
 * parameters without defaults gets friendsCount 0, verified false and avatar null.
 */
data class UserAccountDto(val id: Long,
                          val email: String,
                          val displayName: String,
                          val avatar: CommonImageVersionsDto? = null,
                          val relationship: String,
                          val bornAt: DateTime? = null,
                          val sex: String,
                          val acceptsFriendRequests: Boolean = false,
                          val facebookUid: String,
                          val canPush: Boolean = false,
                          val accessibleWalls: ArrayList<String>,
                          val role: String,
                          val verified: Boolean = false,
                          val emailConfirmationRequired: Boolean = false,
                          val emailConfirmed: Boolean = false,
                          val followed: Boolean = false,
                          val followable: Boolean = false,
                          val friendsCount: Int = 0,
                          val postsCount: Int = 0,
                          val followersCount: Int = 0,
                          val followedUsersCount: Int = 0,
                          val customUserValues: ArrayList<UserCustomValueDto>,
                          val trialTaken: Boolean = false,
                          val agreedLegal: UserAgreedLegalDto? = null,
                          val onboardingCompleted: Boolean = false,
                          val subscriptionStatus: String)
