/*
 * Receives avatar taps and requests to open a full members list.
 */
package wall.members

import app.avatar.AvatarWidgetListener

interface MembersController : AvatarWidgetListener {
    fun showMembers(data: OpenMembersData)
}
