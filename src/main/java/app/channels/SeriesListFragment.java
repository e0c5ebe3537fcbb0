/*
 * Shows one pager tab's grid of series, lets the user search it and mark favorites, and opens a
 * series' detail screen after fetching its details. newInstance stores the full series list and
 * the pager adapter in static fields that every instance shares. onCreateView builds this tab's
 * list from them and registers the list and its adapter under the tab id read from the arguments,
 * which is where the search handlers later look them up. A tap on a poster runs SerieDetailTask,
 * which posts a request and hands a readable answer to detailIntent, opening the screen either at
 * once or from an interstitial ad callback. A favorite toggle writes to FavoritesStore, flags the
 * Serie and asks the pager adapter to refresh tabs.
 */
package app.channels;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.actividades.ActividadBienvenida;
import com.dorrotor.tv.app.actividades.ActividadDetalleSerie;
import com.dorrotor.tv.app.actividades.ActividadSeries;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.GlobalTemporada;
import com.dorrotor.tv.app.modelos.Serie;
import com.dorrotor.tv.app.utilidades.ColumnCalculator;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;
import com.channels.ui.tabs.adapter.ViewPagerAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below are shared by every tab's fragment, so the latest newInstance call and
 * the latest setupList decide the source list, the pager adapter and the favorites store for all
 * tabs.
 */
public class SeriesListFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener
{
    /**
     * Replaced on every setupList; the adapters' favorite clicks use whichever store was created
     * last.
     */
    private static FavoritesStore favorites;
    private static ViewPagerAdapter favoriteListener;
    /**
     * Source list that buildTabList splits into tabs; only newInstance assigns it.
     */
    private static List<Serie> series = new ArrayList<>();
    /**
     * Keyed by tab id. A tab whose view is created again replaces its earlier entry.
     */
    private static Map<Integer,SerieAdapter> adaptersById = new HashMap<>();
    /**
     * Unfiltered list per tab id, the base for onQueryTextSubmit and the menu restore.
     */
    private static Map<Integer,ArrayList> seriesListsById = new HashMap<>();
    /**
     * Starts at -1; onCreateOptionsMenu restores a tab's list only when this is 0 or more.
     */
    private static int selectedTabId = -1;
    /**
     * Snapshot taken in setupList; buildTabList uses it to decide whether tab 0 shows favorites or
     * every series.
     */
    private static int favoriteCount;
    private RecyclerView recyclerView;
    /**
     * Adapter of the most recently set up tab; each tab's own adapter is kept in adaptersById.
     */
    static SerieAdapter adapter;

    /**
     * The tab id is not passed here. The code reads it as the "id" int from getArguments().
     */
    public static SeriesListFragment newInstance(List<Serie> seriesList, ViewPagerAdapter listener) {
        // Overwriting these statics changes what every instance reads, not just the fragment
        // returned here.
        favoriteListener = listener;
        series = seriesList;
        // No arguments are set on the new fragment here; setupList reads
        // getArguments().getInt("id"), so the caller must attach a Bundle holding "id" before the
        // view is created.
        SeriesListFragment fragment = new SeriesListFragment();
        return fragment;
    }

    /**
     * Case- and accent-insensitive substring match on the series name; only the name has its
     * accents stripped, while the query is just lower-cased. An empty query is contained in every
     * name, so the whole list comes back.
     */
    private List<Serie> filterSeries(List<Serie> seriesList, String query) {
        query = query.toLowerCase();

        final List<Serie> filteredList = new ArrayList<>();
        for (Serie serie : seriesList) {

            // NFD splits an accented letter into its base letter plus a combining mark, and the
            // regex drops every non-ASCII character. For example, "Acción" becomes "accion", so
            // the query "acc" matches it.
            final String text = Normalizer.normalize(serie.getNombre().toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            if (text.contains(query)) {
                filteredList.add(serie);
            }
        }

        return filteredList;
    }



    private void setupList(RecyclerView view) {
        favorites = new FavoritesStore(getContext());
        // Read before buildTabList, because the favorite count changes what tab 0 contains.
        favoriteCount = favorites.getFavoriteCount();
        Log.d("assasas13","as");
        recyclerView = view.findViewById(R.id.recyclerview);
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        ColumnCalculator columnCalculator = new ColumnCalculator(getContext(), R.layout.item_lista_series);
        int spanCount = columnCalculator.getColumnCount();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the last setLayoutManager call takes effect, so the list is a grid whose column
        // count ColumnCalculator derives from the item layout.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),spanCount));
        // The same tab id keys both this adapter and the list saved by buildTabList, which lets
        // the search handlers pair them.
        adapter = new SerieAdapter(getActivity(), buildTabList(), getArguments().getInt("id"));
        adaptersById.put(getArguments().getInt("id"), adapter);
        recyclerView.setAdapter(adapter);
        // Passing 0 always selects the fall-down entry animation.
        runLayoutAnimation(recyclerView,0);
    }

    /**
     * Index 0 loads the fall-down animation and any other value clears it. The adapter is then
     * notified and the animation scheduled, so the items animate on the next layout. The adapter
     * must already be set, which setupList does first.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView, int tabIndex) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller;

        if (tabIndex == 0) {
            controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_fall_down);
        } else {
            controller = null;
        }
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * With at least one favorite, tab 0 holds only favorites and tab 1 holds every series. With
     * none, tab 0 holds every series. Any other case gets the series whose genre equals the tab
     * id. For example, with no favorites, tab 1 gets the series with genero 1, and with favorites,
     * tab 2 gets those with genero 2.
     */
    private List<Serie> buildTabList() {
        final ArrayList<Serie> seriesArrayList = new ArrayList<>();
        for (Serie serie : series) {
            final int genero = serie.getGenero();
            if (favoriteCount > 0 && getArguments().getInt("id") == 0) {
                if (serie.getFav()) {
                    seriesArrayList.add(serie);
                }
            } else if (favoriteCount > 0 && getArguments().getInt("id") == 1) {
                seriesArrayList.add(serie);
            } else  if (favoriteCount <= 0 && getArguments().getInt("id") == 0) {
                seriesArrayList.add(serie);
            }

            // Tabs the block above does not cover get the series whose genre equals the tab id.
            else if (genero == getArguments().getInt("id")) {
                seriesArrayList.add(serie);
            }
        }
        // The unfiltered tab list is saved so that search and the menu restore always start from
        // the full tab.
        seriesListsById.put(getArguments().getInt("id"), seriesArrayList);

        return seriesArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        // The root of fragmento_serie is cast directly, so it must be a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragmento_serie, container, false);
        setupList(recyclerView);
        setHasOptionsMenu(true);
        return recyclerView;
    }



    /**
     * The series detail screen for a series' detail object, its seasons handed on through
     * GlobalTemporada. Animes share the shape and open the same screen.
     */
    static Intent detailIntent(Context context, JSONObject jsonObject) throws JSONException {
        // Every key read below must be present: getString throws JSONException on a missing key,
        // and then no intent is returned.
        Intent intent = new Intent(context, ActividadDetalleSerie.class);
        Bundle bundle = new Bundle();

        bundle.putString("NOMBRE", jsonObject.getString("nombre"));
        bundle.putString("BIO", jsonObject.getString("bio"));
        bundle.putString("GENEROS", jsonObject.getString("generos"));
        bundle.putString("IMAGEN", jsonObject.getString("imagen"));
        bundle.putString("IMAGENES", jsonObject.getString("imagenes"));
        bundle.putString("URLVIDEO", jsonObject.getString("url"));
        bundle.putString("DIRECTOR", jsonObject.getString("director"));
        bundle.putString("ELENCO", jsonObject.getString("elenco"));
        bundle.putString("PUNTUACION", jsonObject.getString("puntuacion"));
        // Seasons travel outside the intent, through the GlobalTemporada singleton.
        GlobalTemporada.getInstance().setData(jsonObject.getString("temporada"));
        intent.putExtras(bundle);



        // putExtras copies the bundle's entries into the intent's own extras, so clearing the
        // bundle leaves the returned intent intact.
        bundle.clear();
        return intent;
    }

    /**
     * onPreExecute shows a blocking dialog, and doInBackground only queues a Volley POST. The
     * answer flows through handleResponse into openSerieDetail, and every path that ends the wait
     * dismisses the shared progressDialog.
     */
    private static class SerieDetailTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        Serie serie;
        SerieAdapter.SerieViewHolder holder;
        Context context;
        com.google.android.gms.ads.InterstitialAd interstitial;
        TokenEncoder tokenEncoder = new TokenEncoder();
        /**
         * Set false once the ad branch runs; each tap builds a new task, so each task starts with
         * it true.
         */
        private boolean showAd = true;

        public SerieDetailTask(SerieAdapter.SerieViewHolder holder, Serie serie, Context context) {
            this.serie = serie;
            this.holder = holder;
            this.context = context;

        }

        /**
         * Without a stored token or uid, the welcome screen opens instead, the dialog is dismissed
         * and no request is made.
         */
        private void fetchSerieDetail() {

            if(TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())){
                Intent intent = new Intent(context, ActividadBienvenida.class);
                holder.itemView.getContext().startActivity(intent);
                progressDialog.dismiss();
                return;
            }
            // Zero-padded to at least three digits: id 7 gives "007" and 42 gives "042", while
            // 1234 stays "1234".
            String serieId = String.format("%03d", serie.getId() );
            String url = "https://media-api.example/v/2.7/vod/serie/"+serieId+"/";
            // A successful answer goes to handleResponse; a failure shows the error text and
            // dismisses the dialog.
            final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {

                    try {
                        Date c = Calendar.getInstance().getTime();
                        Map<String, String> params = new HashMap<String, String>();

                        String token = Constantes.getGetTk();
                        String mDate = String.valueOf(c);
                        String tk = "application/streamapp?"+token+"?"+mDate;

                        params.put("tk", TokenEncoder.encode(tokenEncoder.encrypt(tk)));
                        params.put("uid", TokenEncoder.encode(tokenEncoder.encrypt(Constantes.getGetUid())));

                        return params;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

            };
            // A new request queue is built for every tap, using the stack from Constantes.getHs().
            Constantes.addAndStopWhenDone(Volley.newRequestQueue(context, Constantes.getHs()), request);
        }

        /**
         * The intent is built first, so a JSON error throws before any ad or screen appears. If
         * ads are enabled and showAd holds, an interstitial is requested and the screen opens from
         * its listener. Otherwise the screen opens at once and the dialog closes. Always returns
         * null.
         */
        public Void openSerieDetail(final SerieAdapter.SerieViewHolder holder, JSONObject jsonObject) throws InterruptedException, JSONException {



            Intent intent = detailIntent(context, jsonObject);
            if(showAd && Constantes.GET_PUB.equals("true")) {

                com.google.android.gms.ads.MobileAds.initialize(holder.itemView.getContext(), Constantes.getPUBID());
                interstitial = new com.google.android.gms.ads.InterstitialAd(holder.itemView.getContext());
                interstitial.setAdUnitId(Constantes.getPUB05());

                // Pauses the calling thread for 50 ms before the ad request; an interrupt here
                // ends up in handleResponse's catch.
                Thread.sleep(50);
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .build();

                interstitial.loadAd(adRequest);
                // In this branch the detail screen opens only from a listener callback: after a
                // failed load, or from onAdLoaded(), which also calls showInterstitial.
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        context.startActivity(intent);
                        // The check avoids dismissing a dialog that another path has already
                        // closed.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        context.startActivity(intent);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Runs after the detail screen has been started, so the ad shows over it.
                        showInterstitial();
                    }
                });

                showAd = false;

            } else {

                context.startActivity(intent);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            fetchSerieDetail();

            return null;
        }

        public void showInterstitial() {
            // Shows the ad only if it has finished loading; otherwise nothing happens.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }

        /**
         * Expects a top-level object with a "serie" object inside. A JSON error dismisses the
         * dialog, while an InterruptedException is only printed.
         */
        public void handleResponse(String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject objeto = jsonObject.getJSONObject("serie");
                openSerieDetail(holder,objeto);
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Does nothing beyond super, so the dialog stays up until a request callback dismisses
            // it.
            super.onPostExecute(aVoid);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user cannot cancel the dialog. It is dismissed when the detail or welcome screen
            // opens, or when the request fails or its answer cannot be read.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }




    /**
     * shownSeries is what the grid displays. allSeries is fixed at construction and is the base
     * the Filter searches; updateSeries changes only shownSeries.
     */
    public static class SerieAdapter extends RecyclerView.Adapter<SerieAdapter.SerieViewHolder> implements Filterable {

        private List<Serie> shownSeries;
        private int tabId;
        /**
         * Resource id of the theme's selectable background, applied to every item view.
         */
        private int selectableBackground;
        /**
         * Not set by the constructor; it is assigned from the clicked view just before a
         * SerieDetailTask is started.
         */
        private Context context;
        private final TypedValue typedValue = new TypedValue();
        private List<Serie> allSeries;


        public SerieAdapter(Context context, List<Serie> series, int tabId) {
            // Resolving with true follows references, so resourceId holds the drawable's id.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            selectableBackground = typedValue.resourceId;
            this.tabId = tabId;
            shownSeries = series;
            allSeries = series;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return shownSeries == null ? 0 : shownSeries.size();
        }



        @Override
        public void onBindViewHolder(final SerieViewHolder holder, int position) {

            final Serie serie = shownSeries.get(position);
            // logo_gris shows while the poster loads and stays if the load fails.
            com.bumptech.glide.Glide.with(holder.image.getContext()).load(serie.getImagen()).placeholder(R.drawable.logo_gris).error(R.drawable.logo_gris).into(holder.image);



            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context = view.getContext();
                    // The position is read when the click happens, not captured at bind time,
                    // because items can move after binding.
                    int index = holder.getAdapterPosition();
                    Serie currentSerie = shownSeries.get(index);
                    new SerieDetailTask(holder,currentSerie, context).execute();
                }
            });

            // The tag mirrors the icon, and the click handler reads the tag to know the current
            // state, so both must always change together.
            if (serie.getFav()) {
                holder.favButton.setTag(R.drawable.ic_liked);
                holder.favButton.setImageResource(R.drawable.ic_liked);
            } else {
                holder.favButton.setTag(R.drawable.ic_like);
                holder.favButton.setImageResource(R.drawable.ic_like);
            }

            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Series with id 0 ignore favorite taps.
                    if (serie.getId() != 0) {
                        if ((int) holder.favButton.getTag() == R.drawable.ic_like) {
                            // The count is checked before adding, so 0 means this is the first
                            // favorite, which turns tab 0 into the favorites tab. The activity is
                            // therefore finished and restarted without animation. The item's
                            // context must be an ActividadSeries for the cast.
                            if (favorites.getFavoriteCount() <= 0) {
                                Intent intent = new Intent(view.getContext(), ActividadSeries.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                ((ActividadSeries) view.getContext()).finish();


                                view.getContext().startActivity(intent);

                            }

                            favorites.addFavorite(serie.getId(), serie.getNombre(), serie.getGenero(), serie.getImagen());
                            serie.setFav(true);
                            holder.favButton.setTag(R.drawable.ic_liked);
                            holder.favButton.setImageResource(R.drawable.ic_liked);
                            // Tab 0 is always refreshed; tab 1 is refreshed as well when the
                            // toggle comes from tab 0.
                            favoriteListener.refreshTab(0);
                            if (tabId == 0) {
                                favoriteListener.refreshTab(1);
                            }
                            Toast.makeText(view.getContext(), "Serie " + serie.getNombre() + " agregada a favoritos", Toast.LENGTH_SHORT).show();
                        } else {
                            favorites.removeFavorite(serie.getId());
                            serie.setFav(false);
                            holder.favButton.setTag(R.drawable.ic_like);
                            holder.favButton.setImageResource(R.drawable.ic_like);
                            favoriteListener.refreshTab(0);
                            if (tabId == 0) {
                                favoriteListener.refreshTab(1);
                            }
                            Toast.makeText(view.getContext(), "Serie " + serie.getNombre() + " eliminada de favoritos", Toast.LENGTH_SHORT).show();

                            // Removing the last favorite makes tab 0 show every series again, so
                            // the activity restarts the same way.
                            if (favorites.getFavoriteCount() <= 0) {
                                Intent intent = new Intent(view.getContext(), ActividadSeries.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                ((ActividadSeries) view.getContext()).finish();


                                view.getContext().startActivity(intent);

                            }
                        }
                    }
                }
            });
        }

        /**
         * allSeries is left untouched, so the Filter still searches the whole tab.
         */
        public void updateSeries(List<Serie> series) {
            shownSeries = series;
            notifyDataSetChanged();
        }

        @Override
        public SerieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View item = inflater.inflate(R.layout.item_lista_series, parent, false);
            item.setBackgroundResource(selectableBackground);
            return new SerieViewHolder(item);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        shownSeries = allSeries;
                    } else {
                        ArrayList<Serie> filteredList = new ArrayList<>();
                        for (Serie searchResult : allSeries) {
                            if (searchResult.getNombre().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(searchResult);
                            }
                        }
                        shownSeries = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownSeries;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charString, FilterResults filterResults) {
                    shownSeries = (ArrayList<Serie>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Holds the poster and favorite views; the click handlers are attached in
         * onBindViewHolder.
         */
        public static class SerieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final ImageView image;
            public final ImageView favButton;

            public SerieViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.cimg);
                favButton = view.findViewById(R.id.fav_btn);
            }

            @Override
            public void onClick(View view) {

            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must already contain accion_buscar, with a SearchView as its action view.
        final MenuItem item = menu.findItem(R.id.accion_buscar);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(item, this);
        if (selectedTabId >= 0) {
            // Puts the selected tab's unfiltered list back into its adapter.
            adaptersById.get(selectedTabId).updateSeries(seriesListsById.get(selectedTabId));
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning false suppresses the expansion of the action view.
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning false suppresses the collapse.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d("lllalalla:",""+query);
        List<Serie> filteredSeries = filterSeries(seriesListsById.get(getArguments().getInt("id")), query);
        adaptersById.get(getArguments().getInt("id")).updateSeries(filteredSeries);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default handling, so the grid is not
        // filtered until submit.
        return false;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

}
