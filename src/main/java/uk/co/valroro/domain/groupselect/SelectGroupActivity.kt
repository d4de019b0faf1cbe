/*
 * Lets the user pick one of the current account's accessible groups and hands it back to the
 * screen that opened it. onCreate reads an optional preselected group from the "GROUP" extra,
 * fills the adapter with the account's groups and highlights that preselection. Tapping a row
 * stores the group and goes through onBackPressed, which writes it back under the same "GROUP" key
 * with RESULT_OK. selectedGroup is the state shared by the tap path and the back handling.
 */
package uk.co.valroro.domain.groupselect

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actionbar.ActionBarSettings
import app.ext.getAppComponent
import app.groups.selection.GroupSelectionAdapter
import app.paging.ListState
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.activity.streamHelper
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.Group

class SelectGroupActivity : MainNavActivity() {

    // Builds the extras that preselect a group when this screen is opened
    companion object FACTORY {
        /**
         * The "GROUP" key must match the key read in onCreate and written in onBackPressed.
         */
        fun createArguments(group: Group): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("GROUP", group)
            return bundle
        }
    }

    private var adapter: GroupSelectionAdapter? = null
    private var selectedGroup: Group? = null

    @SuppressLint("NotifyDataSetChanged")
    private fun finishWithGroup(clickedGroup: Group) {
        // The group is stored before onBackPressed runs because that method decides the result
        // from selectedGroup.
        selectedGroup = clickedGroup
        adapter?.setSelectedGroup(selectedGroup)
        adapter?.notifyDataSetChanged()
        onBackPressed()
    }

    override fun onBackPressed() {
        // A group passed in at launch also counts, so backing out without tapping still returns
        // RESULT_OK with that preselected group.
        if (selectedGroup != null) {
            val bundle = Bundle()
            bundle.putParcelable("GROUP", selectedGroup)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
        // This runs in both branches, so the slide-down exit animation plays whether or not a
        // result was set.
        overridePendingTransition(R.anim.blank, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppComponent().inject(this)
        setContentView(R.layout.activity_main)
        val container = findViewById<View>(R.id.container) as FrameLayout
        // The content is attached straight into the shared container, which is what lets
        // recycler_view be found just below.
        LayoutInflater.from(this).inflate(R.layout.activity_select_group, container, true)
        selectedGroup = intent.extras?.getParcelable("GROUP")
        adapter = GroupSelectionAdapter { group, _ -> finishWithGroup(group) }

        adapter!!.setSelectedGroup(selectedGroup)
        val recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The !! throws if there is no current account.
        val account: Account = accountRepository.getCurrentAccount()!!
        val groupsList = ArrayList(account.accessibleGroups)
        adapter?.setSourceList(ListState.Replaced(groupsList))

        streamHelper.attach(this)
        streamHelper.applySettings(this, ActionBarSettings.FACTORY.withTitle("Select Group"))
    }
}
