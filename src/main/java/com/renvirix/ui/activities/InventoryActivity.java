package com.renvirix.ui.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.renvirix.R;
import com.renvirix.data.helpers.ExpirationHelper;
import com.renvirix.presentation.model.expiration.ExpirationScreen;
import com.renvirix.presentation.screen.inventory.InventoryFragment;
import com.renvirix.presentation.screen.main.MainActivity;
import com.renvirix.ui.listeners.MainNavigationListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.koin.java.KoinJavaComponent;

/**
 * The class picker screen: hosts {@link InventoryFragment}. Once a class or child is picked (and
 * stored as the current one by the fragment's view model), the main screen opens in a fresh task.
 * While it is in front it shows the plan screens the checks of the current class ask for.
 */
@EActivity(R.layout.activity_inventory)
public class InventoryActivity extends AppCompatActivity implements MainNavigationListener, ExpirationHelper.Listener {

    private final ExpirationHelper expirationHelper = KoinJavaComponent.get(ExpirationHelper.class);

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

    @Override
    protected void onStart() {
        super.onStart();
        expirationHelper.registerListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        expirationHelper.unregisterListener(this);
    }

    @Override
    public void showExpirationScreen(ExpirationScreen screenData) {
        startActivity(ExpirationHelper.Companion.getIntent(this, screenData));
    }
}
