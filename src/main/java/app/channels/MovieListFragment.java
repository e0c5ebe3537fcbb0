/*
 * Shows one tab's grid of movie posters, searches that tab by name, toggles favorites and opens a
 * movie's detail screen after fetching its data from a server. onCreateView calls setupRecycler,
 * which reads the favorite count, builds the tab's list with getFilteredMovies and registers a
 * MovieAdapter, with both list and adapter kept in static maps keyed by tab id. Submitting a
 * search filters the stored list and swaps it into that tab's adapter, and onCreateOptionsMenu
 * later puts the full list back. Tapping a poster runs MovieDetailTask, which shows a progress
 * dialog, posts a Volley request, parses the JSON reply and starts the detail activity, sometimes
 * together with an interstitial ad.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.actividades.ActividadBienvenida;
import com.dorrotor.tv.app.actividades.ActividadDetallePelicula;
import com.dorrotor.tv.app.actividades.ActividadPeliculas;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.Pelicula;
import com.dorrotor.tv.app.utilidades.ColumnCalculator;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.channels.ui.tabs.adapter.ViewPagerAdapter;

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
 * Fragment for one movie tab. The tab number is the "id" int read through getArguments(). The movie list, the
 * refresher, the favorites store, the adapters per tab, the lists per tab and the last searched
 * tab are static, so every tab instance shares them.
 */
public class MovieListFragment extends Fragment implements  SearchView.OnQueryTextListener,
        androidx.core.view.MenuItemCompat.OnActionExpandListener {
    /**
     * Snapshot of the favorites store count, taken in setupRecycler before getFilteredMovies runs;
     * zero versus nonzero decides the whole tab arrangement.
     */
    private static int favoriteCount;
    private static List<Pelicula> movies = new ArrayList<Pelicula>();
    /**
     * Lets search callbacks reach a tab's adapter by id; a later setupRecycler for the same id
     * replaces the entry.
     */
    private static Map<Integer, MovieAdapter> adaptersByTab = new HashMap<>();
    /**
     * Unfiltered list for each tab. Searches always filter from here, so each new query starts
     * from the whole tab rather than from the previous result.
     */
    private static Map<Integer, ArrayList> moviesByTab = new HashMap<>();
    /**
     * -1 means no tab has been searched yet; onQueryTextSubmit sets it and it is never reset.
     */
    private static int searchedTab = -1;
    private static FavoritesStore favoritesStore;
    private static ViewPagerAdapter pageRefresher;
    private RecyclerView recyclerView;
    static MovieAdapter adapter;


    public MovieListFragment() {
    }

    /**
     * Static fields are set here, so the latest call replaces the list and refresher for every
     * existing tab. The "id" value read through getArguments() must be supplied before onCreateView runs.
     */
    public static MovieListFragment newInstance(List<Pelicula> movieList,
                                                ViewPagerAdapter refresher) {
        MovieListFragment fragment = new MovieListFragment();
        pageRefresher=refresher;
        movies = movieList;
        return fragment;
    }

    /**
     * Matches on a lowercased name with accents removed. For example, the query "accion" matches a
     * movie named "Acción". An empty query is contained in every name, so the whole list comes
     * back.
     */
    private List<Pelicula> filterByName(List<Pelicula> movieList, String query) {
        String lowercaseQuery = query.toLowerCase();
        List<Pelicula> filteredList = new ArrayList<>();

        for (Pelicula movie : movieList) {
            String movieName = movie.getNombre().toLowerCase();
            // NFD splits an accented letter into its base letter plus a combining mark; the next
            // line drops every non-ASCII character, which removes those marks.
            movieName = Normalizer.normalize(movieName, Normalizer.Form.NFD);
            movieName = movieName.replaceAll("[^\\p{ASCII}]", "");

            if (movieName.contains(lowercaseQuery)) {
                filteredList.add(movie);
            }
        }
        return filteredList;
    }

    /**
     * Stores the favorites count before building the list, because getFilteredMovies reads
     * favoriteCount to choose which movies belong to each tab.
     */
    private void setupRecycler(RecyclerView recyclerView) {
        favoritesStore = new FavoritesStore(getContext());
        favoriteCount = favoritesStore.getFavoriteCount();
        Log.d("assasas13","as");
        this.recyclerView= (RecyclerView) recyclerView.findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        int columns = new ColumnCalculator(getContext(), R.layout.item_lista_peliculas)
                .getColumnCount();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This grid manager replaces the linear manager set on this.recyclerView one line earlier,
        // so the column count from ColumnCalculator is what shapes the list.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns  ));
        // The "id" argument must be present, or getInt returns 0 and this fragment builds and
        // registers the list for tab 0.
        adapter = new MovieAdapter(getActivity(), getFilteredMovies(), getArguments().getInt("id"));
        adaptersByTab.put(getArguments().getInt("id"), adapter);
        this.recyclerView.setAdapter(adapter);
        runLayoutAnimation(this.recyclerView, 0);
    }

    /**
     * An animPos of 0 plays the fall-down animation. Any other value clears the layout animation,
     * so the refresh happens without one. This file only passes 0.
     */
    private void runLayoutAnimation(RecyclerView recyclerView, int animPos) {
        final Context context = recyclerView.getContext();
        if(animPos==0) {
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context,
                    R.anim.layout_fall_down);
            recyclerView.setLayoutAnimation(controller);
            // Rebinding every item forces a fresh layout pass, so the scheduled animation runs
            // over all visible rows.
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
        }

        else{


            final LayoutAnimationController controller = null;
            recyclerView.setLayoutAnimation(controller);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
        }
    }

    /**
     * Builds this tab's list. When favorites exist, tab 0 shows only favorites and tab 1 shows
     * every movie; otherwise tab 0 shows every movie. For example, with favoriteCount 3 a
     * non-favorite movie lands in tab 1 but not tab 0. A movie not added that way is added when
     * its genre number equals the tab id.
     */
    private List<Pelicula> getFilteredMovies() {
        ArrayList<Pelicula> tabMovies = new ArrayList<>();
        // The stored entry is the list object filled below, so it ends up complete; an empty
        // movies list leaves an empty entry.
        moviesByTab.put(getArguments().getInt("id"), tabMovies);
        for (Pelicula movie : movies) {
            int genre = movie.getGenero();
            // With favorites present, tab 0 holds them and tab 1 holds every movie; otherwise tab 0 holds every movie
            if (favoriteCount > 0 ? getArguments().getInt("id") == 0 ? movie.getFav()
                    : getArguments().getInt("id") == 1 : getArguments().getInt("id") == 0)  {
                tabMovies.add(movie);
            }
            else if (genre==getArguments().getInt("id")) {
                tabMovies.add(movie);
            }
        }
        return tabMovies;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // The inflated root itself is cast to RecyclerView below, so this layout's root view must
        // be a RecyclerView or the cast throws ClassCastException.
        View listLayout = inflater.inflate(R.layout.fragmento_pelicula,
                container, false);


        setupRecycler((RecyclerView) listLayout);
        setHasOptionsMenu(true);
        return listLayout;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must already contain accion_buscar with a SearchView action view; otherwise
        // getActionView or the cast fails.
        MenuItem searchItem = menu.findItem(R.id.accion_buscar);
        SearchView searchView = (SearchView) androidx.core.view.MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        androidx.core.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);

        // Each time the menu is rebuilt, the last searched tab gets its full stored list back,
        // which undoes the filter shown there. Because searchedTab stays set, this happens on
        // every later rebuild as well.
        if (searchedTab >= 0) {
            adaptersByTab.get(searchedTab).setMovies(
                    moviesByTab.get(searchedTab));
        }
    }
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);


    }
    /**
     * Filters this tab's stored full list and pushes the result into its registered adapter. The
     * tab id is recorded so the filter can be undone later.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        List<Pelicula> tabMovies = moviesByTab.get(getArguments().getInt("id"));
        List<Pelicula> filteredMovies = filterByName(tabMovies, query);
        adaptersByTab.get(getArguments().getInt("id")).setMovies(filteredMovies);
        searchedTab = getArguments().getInt("id");
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the text change to SearchView's default handling; filtering
        // happens only on submit.
        return false;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Under the action-expand listener contract, returning false asks the framework not to
        // expand the item.
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning false likewise asks the framework not to collapse the item.
        return false;
    }


    /**
     * movies holds the rows being shown and allMovies the list passed to the constructor; both
     * start as the same list object, and getFilter falls back to allMovies.
     */
    public static class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> implements Filterable {
        private final TypedValue typedValue = new TypedValue();
        private int backgroundResId;
        private List<Pelicula> movies;
        private List<Pelicula> allMovies;
        private Context context;
        private int tabId;

        public MovieAdapter(Context context, List<Pelicula> movieList, int tabId) {
            // Resolves the theme's selectable background once; its resource id is applied to every
            // item view in onCreateViewHolder to give touch feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            this.tabId = tabId;
            backgroundResId = typedValue.resourceId;
            this.movies = movieList;
            this.allMovies = movieList;
            com.bumptech.glide.request.RequestOptions imagenOptions = new com.bumptech.glide.request.RequestOptions().
                    centerCrop().placeholder(R.drawable.loading).error(R.drawable.loading);
        }



        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            List<Pelicula> data = this.movies;
            if (data == null) return 0;
            return this.movies.size();
        }

        @Override
        public void onBindViewHolder(final MovieViewHolder holder, int position) {

            Pelicula movie = movies.get(position);

            new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            // While the poster loads, and if loading fails, logo_gris is shown instead.
            com.bumptech.glide.Glide.with(holder.posterImage.getContext())
                    .load(movie.getImagen())
                    .placeholder(R.drawable.logo_gris)
                    .error(R.drawable.logo_gris).into(holder.posterImage);



           // The position is read again at click time through getAdapterPosition, because the
           // bound position can be out of date after setMovies changes the list.
           holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context=view.getContext();
                    int pos = holder.getAdapterPosition();
                    Pelicula pelicula = movies.get(pos);
                    // Each tap creates a new task, and with it a new progress dialog and a new
                    // request.
                    new MovieDetailTask(holder,pelicula,context).execute();

                }
            });
            // The icon resource id is also stored as the view's tag, and the click handler reads
            // the tag to tell whether the movie is currently a favorite.
            Integer setLoveImage = R.drawable.ic_like;
            if(movie.getFav()){
                setLoveImage = R.drawable.ic_liked;


            }
            final ImageView loveImage = holder.favoriteButton;
                loveImage.setTag(setLoveImage);
                loveImage.setImageResource(setLoveImage);
            loveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Movies with id 0 cannot be added to or removed from favorites.
                    if (movie.getId() != 0) {

                        if ((int) loveImage.getTag() == R.drawable.ic_like) {
                            // A count of zero before adding means this is the first favorite. The
                            // movie activity is restarted because favoriteCount, and with it the
                            // tab arrangement, changes from zero to nonzero. The view's context
                            // must be an ActividadPeliculas or the cast throws.
                            if(favoritesStore.getFavoriteCount() <= 0) {
                                Intent intent = new Intent(view.getContext(), ActividadPeliculas.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ((ActividadPeliculas) view.getContext()).finish();
                                view.getContext().startActivity(intent);
                            }
                            favoritesStore.addFavorite(movie.getId(),movie.getNombre(),movie.getGenero(),movie.getImagen());

                            movie.setFav(true);
                            loveImage.setTag(R.drawable.ic_liked);
                            loveImage.setImageResource(R.drawable.ic_liked);
                            // Tab 0 is always refreshed. Tab 1 is refreshed only when the toggle
                            // came from tab 0.
                            pageRefresher.refreshTab(0);
                            if(tabId==0) {
                                pageRefresher.refreshTab(1);
                            }
                            Toast.makeText(view.getContext(), "Pelicula " + movie.getNombre() + " agregada a favoritos", Toast.LENGTH_SHORT).show();
                        } else {
                            favoritesStore.removeFavorite(movie.getId());
                            movie.setFav(false);
                            loveImage.setTag(R.drawable.ic_like);
                            loveImage.setImageResource(R.drawable.ic_like);
                            pageRefresher.refreshTab(0);
                            if(tabId==0) {
                                pageRefresher.refreshTab(1);
                            }
                            Toast.makeText(view.getContext(), "Pelicula " + movie.getNombre() + " eliminada de favoritos", Toast.LENGTH_SHORT).show();
                            // The count is checked after removal here, so the activity is
                            // restarted only when the last favorite has just been removed.
                            if(favoritesStore.getFavoriteCount() <= 0) {
                            Intent intent = new Intent(view.getContext(), ActividadPeliculas.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            ((ActividadPeliculas) view.getContext()).finish();
                            view.getContext().startActivity(intent);
                            }

                        }
                    }
                }
            });

        }

        /**
         * Replaces only the displayed rows; allMovies keeps the constructor's list, so getFilter
         * still filters the original data.
         */
        public void setMovies(List<Pelicula> movieList) {
            this.movies = movieList;
            notifyDataSetChanged();
        }

        @Override
        public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lista_peliculas, parent, false);
            view.setBackgroundResource(backgroundResId);
            return new MovieViewHolder(view);
        }

        /**
         * Compares lowercased names as a substring without removing accents, unlike filterByName.
         * An empty query restores allMovies, and publishResults sets the result again before
         * refreshing the rows.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String query = charSequence.toString();
                    if (query.isEmpty()) {
                        movies = allMovies;
                    } else {
                        ArrayList<Pelicula> filteredList = new ArrayList<>();
                        for (Pelicula movie : allMovies) {
                            if (movie.getNombre().toLowerCase().contains(query.toLowerCase())) {
                                filteredList.add(movie);
                            }
                        }
                        movies = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = movies;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    movies = (ArrayList<Pelicula>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Looks up the poster and favorite button once for each inflated item view. Clicks are
         * handled by the listeners set in onBindViewHolder, not by this onClick.
         */
        public static class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final ImageView posterImage;
            public final ImageView favoriteButton;

            public MovieViewHolder(View v) {
                super(v);
                posterImage = (ImageView) v.findViewById(R.id.cimg);
                favoriteButton = (ImageView) v.findViewById(R.id.fav_btn);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    /**
     * Runs in this order: onPreExecute shows a non-cancellable dialog, doInBackground only queues
     * a Volley request, and the response or error callback later starts the detail screen or
     * dismisses the dialog. onPostExecute therefore runs before any reply arrives.
     */
    private static class MovieDetailTask extends AsyncTask<Void, Void, Void> { ;
        MovieAdapter.MovieViewHolder holder;
        Pelicula movie;
        Context context;
        /**
         * Set per task instance. Since each tap builds a new task, the ad path is checked again on
         * every tap.
         */
        private boolean showAd = true;
        com.google.android.gms.ads.InterstitialAd interstitialAd;
        private ProgressDialog progressDialog;
        TokenEncoder tokenEncoder = new TokenEncoder();



        private void fetchMovieDetails() {
            // If the token or uid is empty, the request is skipped and the user is sent to the
            // welcome screen.
            if (TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())) {
                Intent intent = new Intent(context, ActividadBienvenida.class);
                holder.itemView.getContext().startActivity(intent);
                progressDialog.dismiss();
                return;

            }
            // Pads the id to at least three digits: 7 becomes "007", 42 becomes "042" and 1234
            // stays "1234".
            String id = String.format("%03d", movie.getId());

            // Method 1 is Volley's POST, so the getParams map is sent as the form body.
            StringRequest request = new StringRequest
                    (1, "https://streamhubtv.example/v/2.7/vod/pelicula/"+id+"/", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            handleResponse(response);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError errorResponse) {
                            Toast.makeText(context, errorResponse.toString(), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    try {
                        Date date = Calendar.getInstance().getTime();
                        Map<String, String> parametros = new HashMap<>();
                        String appToken = Constantes.getGetTk();
                        String currentDate = String.valueOf(date);
                        parametros.put("tk", TokenEncoder.encode(tokenEncoder.encrypt("application/streamhub?"+appToken+"?"+currentDate)));
                        parametros.put("uid", TokenEncoder.encode(tokenEncoder.encrypt(Constantes.getGetUid())));
                        return parametros;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            };
            // A new request queue is created for every fetch.
            Volley.newRequestQueue(context, Constantes.getHs()).add(request);
        }

        public MovieDetailTask(MovieAdapter.MovieViewHolder holder,Pelicula movie,Context context) {
            this.movie = movie;
            this.holder = holder;
            this.context = context;
        }



        /**
         * Each getString throws JSONException if a key is missing, and handleResponse catches it
         * and dismisses the dialog. The eleven values are copied into the intent under uppercase
         * keys for the detail activity.
         */
        public Void showDetail(MovieAdapter.MovieViewHolder holder,JSONObject jsonObject) throws InterruptedException, JSONException {
            String getNombre = jsonObject.getString("nombre");
            String getBio = jsonObject.getString("bio");
            String getGeneros = jsonObject.getString("generos");
            String getImagen = jsonObject.getString("imagen");
            String getImagenes = jsonObject.getString("imagenes");
            String getUrlVideo = jsonObject.getString("url");
            String getDirector = jsonObject.getString("director");
            String getElenco = jsonObject.getString("elenco");
            String getAnio = jsonObject.getString("anio");
            String getPuntuacion = jsonObject.getString("puntuacion");
            String getDuracion = jsonObject.getString("duracion");



            Intent intent = new Intent(context, ActividadDetallePelicula.class);

            Bundle bundle = new Bundle();
            bundle.putString("NOMBRE", getNombre);
            bundle.putString("BIO", getBio);
            bundle.putString("GENEROS", getGeneros);
            bundle.putString("IMAGEN", getImagen);
            bundle.putString("IMAGENES", getImagenes);
            bundle.putString("URLVIDEO", getUrlVideo);
            bundle.putString("DIRECTOR", getDirector);
            bundle.putString("ELENCO", getElenco);
            bundle.putString("ANIO", getAnio);
            bundle.putString("PUNTUACION", getPuntuacion);
            bundle.putString("DURACION", getDuracion);
            intent.putExtras(bundle);
            // The ad path runs only while showAd is true and GET_PUB is the exact string "true";
            // otherwise the detail activity starts at once.
            if (showAd && Constantes.GET_PUB.equals("true")) {
                com.google.android.gms.ads.MobileAds.initialize(holder.itemView.getContext(), Constantes.getPUBID());
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(holder.itemView.getContext());
                interstitialAd.setAdUnitId(Constantes.getPUB05());

                Thread.sleep(50L);

                com.google.android.gms.ads.AdRequest adRequestInterstitial = new com.google.android.gms.ads.AdRequest.Builder().build();

                interstitialAd.loadAd(adRequestInterstitial);
                // The listener is attached after loadAd is called. Whether the ad loads or fails,
                // the detail activity is started and the dialog dismissed.
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        context.startActivity(intent);
                        if (progressDialog.isShowing() ){
                            progressDialog.dismiss();
                        }
                    }

                    @Override

                    public void onAdLoaded() {
                        context.startActivity(intent);
                        if (progressDialog.isShowing() ){
                            progressDialog.dismiss();
                        }
                        // The ad is shown after the detail activity starts, so it appears over the
                        // detail screen.
                        showInterstitial();
                    }
                });
                // After this, a second showDetail call on the same task skips the ad path.
                showAd = false;
            } else {
                context.startActivity(intent);
                if (progressDialog.isShowing() ){
                    progressDialog.dismiss();
                }

            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Returns as soon as the request is queued; network work and callbacks are handled by
            // Volley, not by this background thread.
            fetchMovieDetails();
            return null;
        }

        public void showInterstitial() {
            // Shows the ad only once loading has finished; otherwise it does nothing.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }

        public void handleResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The reply must be an object holding a "pelicula" object; otherwise JSONException
                // ends up in the first catch.
                jsonObject = jsonObject.getJSONObject("pelicula");
                showDetail(holder,jsonObject);



            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();

            } catch (InterruptedException e) {
                // An interrupted sleep leaves the progress dialog showing, because only the JSON
                // branch dismisses it.
                e.printStackTrace();

            }
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground, so every later callback can dismiss
            // it. The context must be able to host a dialog, such as an activity.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


    }
}
