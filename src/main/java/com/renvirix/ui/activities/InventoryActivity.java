package com.renvirix.ui.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.renvirix.R;
import com.renvirix.presentation.screen.inventory.InventoryFragment;
import com.renvirix.presentation.screen.main.MainActivity;
import com.renvirix.ui.listeners.MainNavigationListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * The class picker screen: hosts {@link InventoryFragment}. Once a class or child is picked (and
 * stored as the current one by the fragment's view model), the main screen opens in a fresh task.
 */
@EActivity(R.layout.activity_inventory)
public class InventoryActivity extends AppCompatActivity implements MainNavigationListener {

    @AfterViews
    void init() {
        // A recreated activity keeps the fragment the FragmentManager restored.
        if (getSupportFragmentManager().findFragmentByTag(InventoryFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_inventory_container, InventoryFragment.Companion.newInstance(false), InventoryFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onNavigate(String classId, String pupilId, String inventoryId, boolean hasUnreadMessages) {
        Intent intent = MainActivity.Companion.newIntent(this, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
