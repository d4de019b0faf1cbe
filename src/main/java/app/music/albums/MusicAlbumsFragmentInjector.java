/*
 * Assigns the given MusicRepository directly to the fragment's repository field, with no null
 * check and no other effect.
 */
package app.music.albums;

import music3.MusicRepository;

import uk.co.valroro.domain.music.albums.MusicAlbumsFragment;

public final class MusicAlbumsFragmentInjector {

    public static void injectPresenter(MusicAlbumsFragment musicAlbumsFragment, MusicRepository jsonConverter) {
        musicAlbumsFragment.repository = jsonConverter;
    }
}
