/*
 * Informational bottom sheet using fragment_music_service_info; its close button only dismisses it
 * and delivers no result.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.model.MusicService;

public class MusicServiceInfoFragment extends BottomSheetFragment<MusicService> {
    
    public static MusicServiceInfoFragment newInstance() {
        return new MusicServiceInfoFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View closeButton = view.findViewById(R.id.close);
        // A layout without a close view is tolerated; the sheet then closes only through back
        // press.
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_service_info;
    }
    
}
