/*
 * Home screen activity with a navigation drawer, a toolbar and a tab strip tied to a ViewPager.
 * onCreate reads the login flag from PreferencesStore and starts ActividadPrincipal when not
 * logged in, without finishing itself, so setup continues underneath. It then wires the toolbar,
 * drawer toggle, navigation listener and tabs, and starts LoadAdapterTask. That task posts adapter
 * creation back to the UI thread, so the pager receives its single login tab only after onCreate
 * returns. Drawer items either replace this screen with a section screen, open a web link or push
 * an info screen, and every selection closes the drawer.
 */
package com.dorrotor.tv.app.actividades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.utilidades.PreferencesStore;
import com.channels.ui.tabs.adapter.ViewPagerAdapter;
import app.channels.LoginFragment;

public class ActividadInicio extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Stays null until setupAdapter runs on the UI thread after onCreate; it holds one
     * LoginFragment tab.
     */
    ViewPagerAdapter adapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;
    /**
     * Set only by the tab listener's onTabSelected callback in onCreate; stays 0 until that callback runs.
     */
    int selectedTab;

    /**
     * Created first in onCreate; onNavigationItemSelected reads it later to decide whether section
     * screens may open.
     */
    private PreferencesStore preferences;
    private AdView adView;
    /**
     * Hidden in onCreate and never shown in this class.
     */
    FloatingActionButton eventosFab;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Reused by each intent-building case; info screens build their intent inline instead.
        Intent i;
        // The section screens are only opened (replacing this one) when not logged in.
        switch (id) {
            case R.id.nav_peliculas:
                Log.d("canalllll", "pel");
                i = new Intent(ActividadInicio.this.getApplicationContext(), ActividadPeliculas.class);
                if (!preferences.isLoggedIn()) {
                    startActivity(i);
                    finish();
                }
                break;
            case R.id.nav_series:
                Log.d("canalllll", "ser");
                i = new Intent(ActividadInicio.this.getApplicationContext(), ActividadSeries.class);
                if (!preferences.isLoggedIn()) {
                    startActivity(i);
                    finish();
                }
                break;
            case R.id.nav_canales:
                i = new Intent(ActividadInicio.this.getApplicationContext(), ActividadCanales.class);
                if (!preferences.isLoggedIn()) {
                    startActivity(i);
                    finish();
                }
                break;

            case R.id.nav_adultos:
                Log.d("canalllll", "adu");
                i = new Intent(ActividadInicio.this.getApplicationContext(),
                        ActividadCanalesAdulto.class);
                if (!preferences.isLoggedIn()) {
                    startActivity(i);
                    finish();
                }
                break;

            // External links open through ACTION_VIEW whatever the login state. Android throws
            // ActivityNotFoundException if no app can handle the URL.
            case R.id.nav_tg:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.streamapp.example/tg/"));
                startActivity(i);
                break;
            case R.id.nav_fb:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.streamapp.example/fb/"));
                startActivity(i);
                break;
            // Info screens are pushed without finish, so Back returns here.
            case R.id.nav_preguntas:
                startActivity(new Intent(this,
                        ActividadPreguntas.class));
                break;
            case R.id.nav_contacto:
                startActivity(new Intent(this,
                        ActividadContacto.class));
                break;
            case R.id.nav_privacidad:
                startActivity(new Intent(this,
                        ActividadPrivacidad.class));
                break;

        }


        // Runs for every id, including ones no case matches, so the drawer always closes after a
        // tap.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        // Returning true reports the tap as handled and shows the item as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back reaches super only when drawer.isDrawerOpen(Gravity.START) is false.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new PreferencesStore(this);
        // There is no finish here, so this activity stays under ActividadPrincipal on the back
        // stack.
        if (!preferences.isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), ActividadPrincipal.class));
        }
        // Must come before the findViewById calls below, or they would return null.
        setContentView(R.layout.actividad_canales);



        //FAB's

        eventosFab = (FloatingActionButton) findViewById(R.id.fab_eventos);
        eventosFab.hide();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // load the adapter in an async task
        new LoadAdapterTask(this, this).execute();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();

        // Assigned after the task starts, but setupAdapter only runs once the posted runnable
        // reaches the main looper, after onCreate finishes, so viewPager is set by then.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are rebuilt from the adapter's page titles once the adapter is set later, giving a
        // single "Mi lista" tab.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Zero-based position, so with the one tab it is only ever set to 0.
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Smart-banner ad view created and set to GONE; nothing in this class adds it to the
        // layout.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);

        // Looks up the configuracion view in the activity hierarchy and makes a click on it open
        // ActividadAppInfo.
        findViewById(R.id.configuracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActividadInicio.this.getApplicationContext(), ActividadAppInfo.class);
                startActivity(i);
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.accion_buscar) {
            // Search is consumed here with no further action, so super never sees it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * AsyncTask whose background step only hands work back to the UI thread, because fragment
     * manager and view calls must run on the main thread.
     */
    private class LoadAdapterTask extends AsyncTask<Void, Void, Void> {

        /**
         * Both arguments are ignored. The task uses the enclosing activity's members directly.
         */
        public LoadAdapterTask(Context context, Activity activity){

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The runnable is posted to the main looper while doInBackground returns null at once,
            // so onPostExecute may run before or after setupAdapter.
            runOnUiThread(() -> setupAdapter());
            return null;
        }

        public void setupAdapter(){
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            // A single page: LoginFragment titled "Mi lista", passed 0 as its third argument.
            adapter.addFragment(LoginFragment.newInstance(), "Mi lista" , 0);
            // Setting the adapter also repopulates the tabs linked in onCreate.
            viewPager.setAdapter(adapter);
        }

        @Override
        protected void onPostExecute(Void result) {
            // No extra work after the background step.
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
