/*
 * Scroll listener built from a HomeFragment that it does not keep. onScrollStateChanged only
 * defers to the superclass, so the listener adds no behaviour of its own.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.app.home.HomeFragment;

public class HomeScrollListener extends RecyclerView.OnScrollListener {

    public HomeScrollListener(HomeFragment homeFragment) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
