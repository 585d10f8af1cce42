/*
 * Shows the wallpaper category screen: a grid of category cards, a banner ad, a navigation drawer
 * and an options menu. onCreate sets up the ad network before it builds and loads the banner. It
 * routes every card tap to C_Click, which turns the tapped card's view id into a category key and
 * starts GridActivity with that key as the "type" extra. Drawer taps go to NavigationController by
 * item title, and back closes an open drawer before it leaves the screen. On Android M and later
 * it asks for external-storage write permission at start-up, and onDestroy releases the banner.
 */
package com.lanritra.HDWallpapers;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

@SuppressWarnings("ALL")
public class CategoriesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Kept as a field so onDestroy can release the banner that onCreate creates.
     */
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any AdView is built or loaded below, so the ad SDK is ready when the banner
        // makes its request.
        AudienceNetworkAds.initialize(this);
        setContentView(R.layout.activity_categories);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // BANNER_HEIGHT_50 requests a 50dp-tall banner, and the placement id string selects which
        // ad unit is served.
        adView = new AdView(CategoriesActivity.this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);


        // The assignment requires banner_container to be a LinearLayout in activity_categories. Any
        // other view type throws ClassCastException here.
        LinearLayout adContainer = findViewById(R.id.banner_container);


        // The banner is attached to its container before loadAd, so the ad has a place to appear
        // once it arrives.
        adContainer.addView(adView);


        // Loading is asynchronous, so onCreate carries on with the card and drawer setup while the
        // ad is fetched.
        adView.loadAd();


        // Every card gets the same handler, and C_Click tells the cards apart by view id. A new
        // category needs a listener here, a branch in C_Click and a matching key in
        // RecyclerAdapter.
        CardView cNature = findViewById(R.id.cNature);
        cNature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cFlower = findViewById(R.id.cFlower);
        cFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cAutumn = findViewById(R.id.cAutumn);
        cAutumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cFood = findViewById(R.id.cFood);
        cFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cAbstract = findViewById(R.id.cAbstract);
        cAbstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cVehicle = findViewById(R.id.cVehicle);
        cVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        // C_Click matches on R.id.cBicyles, the id used here, so the id's spelling must stay the
        // same in all three places.
        CardView cBicylesMotorbikes = findViewById(R.id.cBicyles);
        cBicylesMotorbikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cAircrafts = findViewById(R.id.cAircrafts);
        cAircrafts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cAerial = findViewById(R.id.cAerial);
        cAerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cWaterfalls = findViewById(R.id.cWaterfalls);
        cWaterfalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cFireworks = findViewById(R.id.cFireworks);
        cFireworks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        // The id is spelled cCandelLights here, and C_Click matches that same id to send
        // "candleslight".
        CardView cCandlesLights = findViewById(R.id.cCandelLights);
        cCandlesLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cArchitecture = findViewById(R.id.cArchitecture);
        cArchitecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cTracks = findViewById(R.id.cTracks);
        cTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });

        CardView cWatercraft = findViewById(R.id.cWatercrafts);
        cWatercraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cTexture = findViewById(R.id.cTexture);
        cTexture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cRainDrops = findViewById(R.id.cRainDrops);
        cRainDrops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cMacro = findViewById(R.id.cMacro);
        cMacro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });

        CardView cLove = findViewById(R.id.cLove);
        cLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cBlossom = findViewById(R.id.cBlossom);
        cBlossom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });
        CardView cHoneycomb = findViewById(R.id.cHoneycomb);
        cHoneycomb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_Click(v);
            }
        });


        // The toggle links the drawer to the toolbar's navigation button. syncState sets the icon
        // to match the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer selections come back to onNavigationItemSelected in this activity.
        navigationView.setNavigationItemSelectedListener(this);


        try {
            // Runtime permissions exist only from API 23 (M). The && short-circuit keeps
            // checkSelfPermission from being called on older devices, where the manifest grant
            // applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 1 tags this request in the permission-result callback. The dialog
                // is shown only while the permission is not yet granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            }
        } catch (Exception er) {

            // Any exception from the permission step is logged and swallowed, so the activity
            // still finishes opening.
            Log.d("a", er.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The null check guards the case where onCreate never reached the banner's creation.
        // destroy frees the banner's resources before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }


    /**
     * Builds the GridActivity intent with a "type" extra chosen by the tapped card's id; for
     * example, tapping cWaterfalls sends "waterfall". These strings must equal the keys that
     * RecyclerAdapter's constructor compares, because those keys pick the image array. An id with
     * no branch still starts GridActivity, but without a "type" extra.
     */
    private void C_Click(View v) {
        Intent iGrid = new Intent(CategoriesActivity.this, GridActivity.class);
        if (v.getId() == R.id.cNature) {
            iGrid.putExtra("type", "nature");
        } else if (v.getId() == R.id.cFlower) {
            iGrid.putExtra("type", "flower");
        } else if (v.getId() == R.id.cAutumn) {
            iGrid.putExtra("type", "autumn");
        } else if (v.getId() == R.id.cFood) {
            iGrid.putExtra("type", "food");
        } else if (v.getId() == R.id.cAbstract) {
            iGrid.putExtra("type", "abstract");
        } else if (v.getId() == R.id.cVehicle) {
            iGrid.putExtra("type", "vehicle");
        } else if (v.getId() == R.id.cBicyles) {
            // The value is "bicyle" exactly, because that is the string RecyclerAdapter compares
            // against.
            iGrid.putExtra("type", "bicyle");
        } else if (v.getId() == R.id.cAircrafts) {
            iGrid.putExtra("type", "aircraft");
        } else if (v.getId() == R.id.cAerial) {
            iGrid.putExtra("type", "aerial");
        } else if (v.getId() == R.id.cWaterfalls) {
            iGrid.putExtra("type", "waterfall");
        } else if (v.getId() == R.id.cFireworks) {
            iGrid.putExtra("type", "fireworks");
        } else if (v.getId() == R.id.cCandelLights) {
            iGrid.putExtra("type", "candleslight");
        } else if (v.getId() == R.id.cArchitecture) {
            iGrid.putExtra("type", "architecture");
        } else if (v.getId() == R.id.cTracks) {
            iGrid.putExtra("type", "track");
        } else if (v.getId() == R.id.cWatercrafts) {
            iGrid.putExtra("type", "watercraft");
        } else if (v.getId() == R.id.cTexture) {
            iGrid.putExtra("type", "texture");
        } else if (v.getId() == R.id.cRainDrops) {
            iGrid.putExtra("type", "raindrop");
        } else if (v.getId() == R.id.cMacro) {
            iGrid.putExtra("type", "macro");
        } else if (v.getId() == R.id.cLove) {
            iGrid.putExtra("type", "love");
        } else if (v.getId() == R.id.cBlossom) {
            iGrid.putExtra("type", "blossom");
        } else if (v.getId() == R.id.cHoneycomb) {
            iGrid.putExtra("type", "honeycomb");
        }
        // The activity starts whichever branch matched, so this screen stays on the back stack
        // beneath the grid.
        startActivity(iGrid);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer, and a second press leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.categories, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // Open the developer's store page, falling back to the web version.
            try {
                // A market: URI resolves only when a store app is installed. Without one,
                // startActivity throws ActivityNotFoundException, and the catch opens the browser
                // URL for the same publisher search.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Sample+Studio")));

            } catch (ActivityNotFoundException anf) {

                startActivity(new Intent(Intent.ACTION_VIEW,

                        Uri.parse("https://play.google.com/store/apps/developer?id=" + "Sample+Studio")));
            }
            // Returning true marks the item as handled, so the superclass never sees it.
            return true;
        }

        // Any other item, such as the toolbar's home button, falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        NavigationController.NavigationItemSelected(CategoriesActivity.this, item.getTitle().toString(), CategoriesActivity.this);
        // The drawer closes after dispatch whatever the title was, and returning true keeps the
        // tapped item shown as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

}
