/*
 * Shows one channel tab as a grid, picks its rows by the "id" argument and narrows them on search
 * submit. A tap fetches the channel's stream address from the server and plays it locally, in a
 * web player or on a Cast device, sometimes after an interstitial ad. The channel list, adapters
 * per tab, unfiltered lists per tab and the last filtered tab are static, so every tab instance
 * shares them. newInstance must run before onCreateView so the shared list is set. A tap runs
 * StreamLoaderTask: onPreExecute shows a dialog, doInBackground posts the request,
 * parseStreamResponse decodes the reply and playChannel picks where the stream goes.
 */
package app.channels;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.channels.ui.tabs.adapter.ViewPagerAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.actividades.ActividadBienvenida;
import com.dorrotor.tv.app.actividades.ActividadReproductor;
import com.dorrotor.tv.app.actividades.VideoWebPlayerActivity;
import com.dorrotor.tv.app.modelos.Canal;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.ColumnCalculator;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdultChannelListFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {
    private RecyclerView recyclerView;
    private static TextView favoritesText;
    private static ImageView promoImage;
    /**
     * Replaced by every newInstance call, so the last call decides the list for all tabs.
     */
    private static List<Canal> channels = new ArrayList<>();
    /**
     * Keyed by tab id; filled in setupViews so the search handlers can find the current tab's
     * adapter.
     */
    private static Map<Integer, ChannelAdapter> adaptersByGenre;
    /**
     * Each tab's unfiltered list, keyed by tab id; search always narrows this rather than what the
     * grid currently shows.
     */
    private static Map<Integer, ArrayList> channelsByGenre;
    /**
     * Starts at -1, meaning no search has been applied; afterwards it holds the tab whose adapter
     * shows a filtered list.
     */
    private static int lastFilterId;

    static {
        adaptersByGenre = new HashMap();
        channelsByGenre = new HashMap();
        lastFilterId = -1;
    }

    /**
     * Written by each ChannelAdapter constructor and read in onCreateViewHolder to choose the row
     * layout; one value shared by all adapters.
     */
    static String adapterMode = "";
    private static FavoritesStore favoritesDb;


    /**
     * The list goes into the static field before the fragment exists; the caller must also set the
     * "id" argument, since every lookup here reads getArguments().
     */
    public static AdultChannelListFragment newInstance(List<Canal> list, ViewPagerAdapter listener) {
        channels = list;
        return new AdultChannelListFragment();
    }

    /**
     * Accents are stripped from the channel name after NFD splits letters from their marks, so
     * "Canal Fútbol" becomes "canal futbol" and the query "fut" matches it.
     */
    private List<Canal> filterChannels(List<Canal> list, String query) {
        query = query.toLowerCase();
        List<Canal> listaCanalesFiltrada = new ArrayList();
        for (Canal item : list) {
            String titulo = Normalizer.normalize(item.getNombre().toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            if (titulo.contains(query)) {
                listaCanalesFiltrada.add(item);
            }
        }
        return listaCanalesFiltrada;
    }

    private void setupViews(View rootView) {
        favoritesDb = new FavoritesStore(getContext());
        favoritesText = (TextView) rootView.findViewById(R.id.textofav);
        promoImage = (ImageView) rootView.findViewById(R.id.promo_deportes);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // The column count fits the adult row layout to the screen.
        int columnCount = new ColumnCalculator(getContext(), R.layout.item_lista_canales_adulto).getColumnCount();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This grid manager replaces the linear one set on the line above, so the grid is what is
        // shown.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));

        // The hint text shows only on the favourites tab (id 0), and only while the store holds no
        // favourites.
        if (getArguments().getInt("id") == 0 && favoritesDb.getFavoriteCount() <= 0) {
            favoritesText.setVisibility(View.VISIBLE);
        } else {
            favoritesText.setVisibility(View.GONE);
        }
        // The banner and the fixed id-0 entry open the same external page.
        promoImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getActivity().startActivity((new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("https://lumora.example/apk-deportes/"))));
            }
        });
        // The promo banner appears only on tab 30.
        if (getArguments().getInt("id") == 30) {
            promoImage.setVisibility(View.VISIBLE);
        } else {
            promoImage.setVisibility(View.GONE);
        }

        // Recorded under the tab id so the search handlers find this adapter; the static
        // channelAdapter field keeps only the most recently built one.
        channelAdapter = new ChannelAdapter(getActivity(), buildChannelList(), "", getArguments().getInt("id"));
        adaptersByGenre.put(getArguments().getInt("id"), channelAdapter);
        recyclerView.setAdapter(channelAdapter);
    }

    private List<Canal> buildChannelList() {
        List<Canal> listaLocal = new ArrayList();
        List<Canal> listaCanales = new ArrayList();
        // A fixed entry with id 0 and genre 30; it is used only on tab 0, where it heads the list.
        // A tap on id 0 opens the external page rather than streaming.
        listaLocal.add(new Canal(0, "Lumora Sports", "", "", "https://lumora.example/images/ic_launcher_round_sports.png", "1", 30, "1", true));
        boolean inicio = true;
        // On tab 0 favourites are appended after the fixed entry; every other tab starts from an
        // empty list, so the entry never appears there, tab 30 included.
        if (getArguments().getInt("id") == 0) {
            listaCanales = listaLocal;
        }
        for (Canal item : channels) {
            // Favourites tab (id 0) lists only favourites; id 1 lists all channels
            if (getArguments().getInt("id") == 0 ? item.getFav().booleanValue()
                    : (getArguments().getInt("id") == 1 || item.getGenero() == getArguments().getInt("id"))) {
                listaCanales.add(item);
            }
        }
        // The cast holds because both lists built here are ArrayLists.
        channelsByGenre.put(getArguments().getInt("id"), (ArrayList) listaCanales);
        return listaCanales;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        android.view.View rootView = inflater.inflate(R.layout.fragmento_canal_adulto, container, false);
        setupViews(rootView);
        setHasOptionsMenu(true);
        return rootView;
    }

    static ChannelAdapter channelAdapter;

    /**
     * Holds two lists: allChannels is the list given at construction and the base for getFilter,
     * while channels is what is drawn and is replaced by updateChannels and by filtering.
     */
    public static class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> implements android.widget.Filterable {
        private int backgroundResId;
        private final android.util.TypedValue typedValue = new android.util.TypedValue();
        private android.content.Context context;
        private List<Canal> allChannels;
        private List<Canal> channels;


        public ChannelAdapter(android.content.Context context, List<Canal> itemList, String adapterMode, int categoryId) {
            // Resolves the theme's selectable background so each row gives touch feedback; the
            // resource id is applied in onCreateViewHolder.
            context.getTheme().resolveAttribute(com.dorrotor.tv.app.R.attr.selectableItemBackground, typedValue, true);
            AdultChannelListFragment.adapterMode = adapterMode;
            backgroundResId = typedValue.resourceId;
            channels = itemList;
            this.allChannels = itemList;
            com.bumptech.glide.request.RequestOptions option = new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(com.dorrotor.tv.app.R.drawable.loading).error(com.dorrotor.tv.app.R.drawable.loading);
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            return channels == null ? 0 : channels.size();
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            final Canal item = channels.get(position);
            holder.nameText.setText(item.getNombre());
            final com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(holder.thumbnail.getContext())
                    .load(item.getImagen())
                    .placeholder(R.drawable.logo_gris)
                    .error(R.drawable.logo_gris)
                    .into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's context is used so the dialog and any activity start on
                    // the screen that holds the row.
                    context = v.getContext();
                    context = v.getContext();
                    // Id 0 is the fixed entry from buildChannelList.
                    if ((item.getId() == 0)) {
                        context.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("https://lumora.example/apk-deportes/"))));
                    } else {
                        // A new task per tap, because an AsyncTask instance can run only once.
                        new StreamLoaderTask(holder, item, context).execute();
                    }
                }
            });
        }

        public void updateChannels(List<Canal> itemList) {
            channels = itemList;
            notifyDataSetChanged();
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            android.view.View view;
            // Mode "cambiarCanal" selects the compact channel row; any other mode gets the adult
            // grid row.
            if (adapterMode == "cambiarCanal") {
                view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listado_canales, parent, false);
            } else {
                view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_canales_adulto, parent, false);
            }
            view.setBackgroundResource(backgroundResId);
            return new ChannelViewHolder(view);
        }

        @Override
        public android.widget.Filter getFilter() {
            return new android.widget.Filter() {
                @Override
                protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
                    // An empty constraint restores the full list; otherwise it keeps names
                    // containing the text, ignoring case, so "tv" keeps "Canal TV".
                    String charString = constraint.toString();
                    if (charString.isEmpty()) {
                        channels = allChannels;
                    } else {
                        List<Canal> itemsFiltrados = new ArrayList<>();
                        for (Canal canal : allChannels) {
                            if (canal.getNombre().toLowerCase().contains(charString.toLowerCase())) {
                                itemsFiltrados.add(canal);
                            }
                        }
                        channels = itemsFiltrados;
                    }
                    android.widget.Filter.FilterResults filterResults = new android.widget.Filter.FilterResults();
                    filterResults.values = channels;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results) {

                    // allChannels comes from buildChannelList as an ArrayList, so either branch
                    // yields one; this assignment plus the notify redraws the rows.
                    channels = (java.util.ArrayList<Canal>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        public class ChannelViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {

            public final android.widget.ImageView thumbnail;

            public final android.widget.TextView nameText;

            public ChannelViewHolder(android.view.View view) {
                super(view);
                thumbnail = (android.widget.ImageView) view.findViewById(com.dorrotor.tv.app.R.id.cimg);
                nameText = (android.widget.TextView) view.findViewById(com.dorrotor.tv.app.R.id.item_name);
            }

            @Override
            public void onClick(android.view.View v) {

            }
        }

    }

    /**
     * Loads and plays one channel. Its fields hold the tapped row, the channel and, once playback
     * starts, the Cast session and ad used by the callbacks. firstPlay is per task, and each tap
     * makes a new task, so the ad branch runs on every tap while GET_PUB is "true".
     */
    private static class StreamLoaderTask extends android.os.AsyncTask<Void, Void, Void> {
        android.content.Context context;
        com.google.android.gms.ads.InterstitialAd interstitialAd;
        ChannelAdapter.ChannelViewHolder holder;
        private android.app.ProgressDialog progressDialog;
        private boolean firstPlay = true;
        Canal canal;
        TokenEncoder tokenEncoder = new TokenEncoder();
        private com.google.android.gms.cast.framework.CastContext castContext = null;
        private com.google.android.gms.cast.framework.CastSession castSession;

        public StreamLoaderTask(ChannelAdapter.ChannelViewHolder viewholder,
                                Canal canal, Context context) {
            this.canal = canal;
            this.holder = viewholder;
            this.context = context;
        }

        /**
         * Without a session or a remote client nothing happens; otherwise the receiver loads the
         * media and starts it from position 0.
         */
        private void castMedia(MediaInfo mediaInfo) {
            if (castSession == null) {
                return;
            } else {
                com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient == null) {
                    return;
                }
                remoteMediaClient.load(mediaInfo, true, 0L);
            }
        }

        /**
         * Timeouts and lost connections share the "TimeoutError" prefix. NoConnectionError is
         * tested here before NetworkError because in Volley it is a subclass of NetworkError and
         * would otherwise get the later prefix.
         */
        private void showVolleyError(
                VolleyError volleyError, Context context) {
            // Verifica el tipo de error de TimeoutError
            String errorMessage;
            if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                errorMessage = "TimeoutError: ";
            } else if (volleyError instanceof AuthFailureError) {
                errorMessage = "AuthFailureError: ";
            } else if (volleyError instanceof ServerError) {
                errorMessage = "ServerError: ";
            } else if (volleyError instanceof NetworkError) {
                errorMessage = "NetworkError: ";
            } else {
                errorMessage = "Error: ";
            }

            // Muestra el mensaje de error
            Toast.makeText(context, errorMessage + volleyError.toString(), Toast.LENGTH_LONG).show();
        }

        /**
         * Logs the status text either way and reports true only for SUCCESS; Cast depends on this.
         */
        private boolean checkPlayServices() {
            int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if (availability != ConnectionResult.SUCCESS) {
                Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(availability));
                return false;
            } else {
                Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(availability));
                return true;
            }
        }

        /**
         * Called from doInBackground, it only queues a POST and returns. Volley delivers both
         * callbacks on the main thread, where the dialog and toasts are touched.
         */
        private void requestStreamUrl() {

            // Without a stored token or user id no request is sent: the welcome screen opens and
            // the dialog closes.
            if (TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())) {
                Intent intent = new Intent(context, ActividadBienvenida.class);
                this.holder.itemView.getContext().startActivity(intent);
                progressDialog.dismiss();
                return;
            }
            // Ids are zero-padded to three digits: 7 becomes "007", while 123 and 1234 stay as
            // they are.
            String id = String.format("%03d", this.canal.getId());

            String url = "https://lumora.example/v/2.7/iptv/canal/" + id + "/";

            StringRequest streamRequest = new StringRequest(
                    Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                parseStreamResponse(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Error: Informenos de este error por favor", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The dialog is closed before the error toast so the screen is not
                            // left blocked.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            showVolleyError(volleyError, context);
                        }
                    }) {
                @Override
                protected java.util.Map<String, String> getParams() {
                    try {
                        Date currentTimeDate = Calendar.getInstance().getTime();
                        Map<String, String> parameters = new HashMap<>();
                        String gettk = Constantes.getGetTk();
                        String formatTime = String.valueOf(currentTimeDate);
                        String tk = "application/lumora?" + gettk + "?" + formatTime;
                        parameters.put("tk", TokenEncoder.encode(tokenEncoder.encrypt(tk)));
                        String uid = Constantes.getGetUid();
                        parameters.put("uid", TokenEncoder.encode(tokenEncoder.encrypt(uid)));
                        return parameters;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            Constantes.addAndStopWhenDone(Volley.newRequestQueue(context, Constantes.getHs()), streamRequest);
        }

        // recogemos el contexto de cast
        public com.google.android.gms.cast.framework.CastContext getCastContext(Context context)
        {
            // Gives null when Play services are unavailable or Cast cannot start, and playChannel
            // then plays locally.
            if (checkPlayServices()) {
                try {
                    castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
                } catch (Exception e) {
                    castContext = null;
                }
            } else {
                castContext = null;
            }
            return castContext;
        }

        /**
         * How the target is chosen: type 4 always builds the web-player intent. With a connected
         * Cast session the media is cast. With a session that is not connected a toast shows and
         * the intent starts. With no session the intent starts. So a connected session with type 2
         * casts, and type 2 with no session opens ActividadReproductor.
         */
        public java.lang.Void playChannel(ChannelAdapter.ChannelViewHolder holder, String url, String name, String imageUrl, String userAgent, int streamType) throws InterruptedException {
            // Obtenemos el castContext
            castContext = getCastContext(context);
            if (castContext != null) {
                castSession = castContext.getSessionManager().getCurrentCastSession();
            }
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, name);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Canal");
            movieMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, "");
            movieMetadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(imageUrl)));
            MediaInfo.Builder builder = new com.google.android.gms.cast.MediaInfo.Builder(url);
            // Every channel is described to the receiver as a buffered HLS stream.
            builder.setContentType("application/x-mpegURL");
            builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
            builder.setMetadata(movieMetadata);
            final MediaInfo mediaInfo = builder.build();
            Intent mediaIntent = null;
            // The local-player intent is built only without a connected session; with one
            // connected it stays null, but that branch casts instead of starting it.
            if (castSession == null || !castSession.isConnected()) {
                mediaIntent = ActividadReproductor.createIntent(
                        holder.itemView.getContext(),
                        url,
                        name,
                        userAgent,
                        "canal", streamType);
            }
            // Type 4 replaces any intent built above with the web player, which also receives the
            // background image.
            if (streamType == 4) {
                mediaIntent = new Intent(context, VideoWebPlayerActivity.class);
                Bundle extra = new Bundle();
                extra.putString("VIDEO_URL", url);
                extra.putString("VIDEO_NOMBRE", name);
                extra.putString("VIDEO_UA", userAgent);
                extra.putString("VIDEO_CAT", "canal");
                extra.putString("IMAGEN_FONDO", imageUrl);
                mediaIntent.putExtras(extra);
            }

            // A final copy so the anonymous ad listener can use it.
            final Intent fallbackIntent = mediaIntent;
            // Ad path: the dialog stays open until the ad loads or fails. onAdLoaded shows the ad,
            // and playback starts from onAdClosed or onAdFailedToLoad.
            if (firstPlay && Constantes.GET_PUB.equals("true")) {
                com.google.android.gms.ads.MobileAds.initialize(holder.itemView.getContext(), Constantes.getPUBID());
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(holder.itemView.getContext());
                interstitialAd.setAdUnitId(Constantes.getPUB05());
                Thread.sleep(50);
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (castSession != null) {
                            if (castSession.isConnected()) {
                                castMedia(mediaInfo);
                            } else {
                                Toast.makeText(holder.itemView.getContext(),
                                        "No disponible para cast",
                                        Toast.LENGTH_SHORT).show();
                                holder.itemView.getContext().startActivity(fallbackIntent);
                            }
                        } else {
                            holder.itemView.getContext().startActivity(fallbackIntent);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // showInterstitial checks isLoaded, so after a failed load nothing is
                        // shown and playback goes on at once.
                        showInterstitial();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (castSession != null) {
                            if (castSession.isConnected()) {
                                castMedia(mediaInfo);
                            } else {
                                Toast.makeText(holder.itemView.getContext(),
                                        "No disponible para cast",
                                        Toast.LENGTH_SHORT).show();
                                holder.itemView.getContext().startActivity(fallbackIntent);
                            }
                        } else {
                            holder.itemView.getContext().startActivity(fallbackIntent);
                        }
                    }
                });
                firstPlay = false;
            } else {
                // No-ads path: close the dialog and play straight away.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (castSession != null) {
                    if (castSession.isConnected()) {
                        castMedia(mediaInfo);
                    } else {
                        Toast.makeText(holder.itemView.getContext(),
                                "No disponible para cast",
                                Toast.LENGTH_SHORT).show();
                        holder.itemView.getContext().startActivity(fallbackIntent);
                    }
                } else {
                    holder.itemView.getContext().startActivity(fallbackIntent);
                }
            }
            return null;
        }


        @Override
        protected java.lang.Void doInBackground(java.lang.Void[] params) {
            requestStreamUrl();
            return null;
        }

        public void showInterstitial() {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        }

        /**
         * Expects {"canal": {"url", "ua", "imagen", "tipo"}}. The url is decrypted, and the title
         * comes from the tapped channel rather than the reply. Any failure only logs and closes
         * the dialog, with no message to the user.
         */
        public void parseStreamResponse(String response) {
            try {
                JSONObject jObject = new JSONObject(response);
                JSONObject item = jObject.getJSONObject("canal");
                String url = new String(tokenEncoder.decrypt(item.getString("url")));
                String name = canal.getNombre();
                String ua = item.getString("ua");
                String image = item.getString("imagen");
                int streamType = item.getInt("tipo");
                playChannel(holder, url, name, image, ua, streamType);
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(java.lang.Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new android.app.ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Narrows the tab's stored full list rather than the shown one, so successive searches
        // don't compound; the tab is remembered for onCreateOptionsMenu.
        List<Canal> channelsFiltradas = filterChannels(channelsByGenre.get(Integer.valueOf(getArguments().getInt("id"))), query);
        if (channelsFiltradas != null) {
            adaptersByGenre.get(getArguments().getInt("id")).updateChannels(channelsFiltradas);
            lastFilterId = getArguments().getInt("id");
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone filters nothing; the list changes only on submit.
        return false;
    }


    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        android.view.MenuItem searchItem = menu.findItem(R.id.accion_buscar);
        ((SearchView) MenuItemCompat.getActionView(searchItem)).setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);

        // When the menu is rebuilt, the last filtered tab gets its full list back, clearing the
        // earlier search.
        if (lastFilterId >= 0) {
            adaptersByGenre.get(Integer.valueOf(lastFilterId)).updateChannels(channelsByGenre.get(Integer.valueOf(lastFilterId)));
        }

    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
