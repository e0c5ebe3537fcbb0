/*
 * Shows the seasons and episodes of one series in an expandable list and, once the user picks an
 * episode and one of its sources, plays it in a local player, an external app, a web player
 * activity or on a connected Cast device. newInstance copies the series JSON from GlobalTemporada
 * and the name and images from the intent into static fields. onViewCreated then builds the list
 * from those fields and wires its listeners. A child click opens a dialog of the episode's
 * sources, and the chosen index reaches playEpisode, sometimes after an interstitial ad.
 * playEpisode decodes the source URL, marks the episode as seen in FavoritesStore and picks the
 * playback target from the source's "tipo".
 */
package app.channels;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.adapters.EpisodeListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.dorrotor.tv.app.actividades.ActividadReproductor;
import com.dorrotor.tv.app.actividades.VideoWebPlayerActivity;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.GlobalTemporada;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesEpisodeFragment extends Fragment {

    private View rootView;
    /**
     * Static, so the anonymous listeners and every instance share the list last found by
     * loadEpisodeList.
     */
    private static ExpandableListView episodeList;
    /**
     * Array of season objects, each read for "nombre", "imagen", "numero" and an optional
     * "episodio" array. It is set by the latest newInstance call, whichever instance uses it.
     */
    private static JSONArray seriesData;
    private Context context;
    /**
     * Holds the "url" field of the last clicked episode, which is itself a JSON array string of
     * sources that playEpisode parses by index.
     */
    private static String episodeUrl = "";
    private AdView mAdView;
    InterstitialAd mInterstitialAd;
    static String imagesJson = "";
    /**
     * One entry picked at random from the images array in newInstance. It becomes the Cast image
     * and the web player's "IMAGEN_FONDO".
     */
    static String backgroundImage = "";
    static String seriesName = "";
    /**
     * "numero" of the last clicked season, used only in the web player title.
     */
    static String seasonNumber = "0";
    /**
     * "id" of the last clicked episode. playEpisode parses it as an int for FavoritesStore and
     * also uses it as the tag of the row's seen icon.
     */
    static String episodeId = "0";

    // The interstitial before playback is only shown the first time
    private boolean showInterstitial = true;

    /**
     * Created on each source choice in the dialog, and every branch of playEpisode dismisses it if
     * it is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * "tipo" of the chosen source: 0 plays in the local player or on Cast, 1 opens an external
     * app, and any other value opens the web player activity.
     */
    int streamType = 0;

    TokenEncoder urlDecoder = new TokenEncoder();

    /**
     * Refreshed on every playEpisode call through initCastContext, so it is null whenever Play
     * Services is unavailable.
     */
    private CastContext castContext = null;
    private CastSession mCastSession;

    /**
     * GlobalTemporada must already hold the series JSON, or the JSONException is caught and
     * seriesData keeps its previous value.
     */
    public static SeriesEpisodeFragment newInstance(Intent args) {
        SeriesEpisodeFragment fragment = new SeriesEpisodeFragment();

        Bundle extras = args.getExtras();
        try {
            String series = GlobalTemporada.getInstance().getData();
            seriesData = new JSONArray(series);
            seriesName = extras.getString("NOMBRE");
            imagesJson = extras.getString("IMAGENES");
            try {
                JSONArray jsonArrayImagenes = new JSONArray(imagesJson);
                // With an empty array the bound becomes 1 so nextInt does not throw, then
                // getString(0) throws and backgroundImage stays unchanged. With three images the
                // index is 0, 1 or 2.
                int bound = (jsonArrayImagenes.length() == 0) ? 1 : jsonArrayImagenes.length();
                backgroundImage = jsonArrayImagenes.getString(new Random().nextInt(bound));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.setArguments(extras);
        extras.clear();
        return fragment;
    }


    /**
     * Does nothing without a session or a remote client. Otherwise it loads on the receiver with
     * autoplay on from position 0.
     */
    private void loadMedia(MediaInfo mediaInfo) {
        if (mCastSession == null) {
            return;
        }
        RemoteMediaClient mRemoteMediaClient = mCastSession.getRemoteMediaClient();
        if (mRemoteMediaClient == null) {
            return;
        }
        mRemoteMediaClient.load(mediaInfo, true, 0L);
    }


    /**
     * Returns true only when Play Services reports SUCCESS, and logs the status string in both
     * cases.
     */
    private boolean isPlayServicesAvailable() {

        final int resultado = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (resultado != ConnectionResult.SUCCESS) {

            Log.e( "checkGooglePlayServices", com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(resultado));
            return false;
        }

        Log.i("checkGooglePlayServices", com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(resultado));
        return true;

    }


    /**
     * Needs rootView and context, so it can run only after onCreateView.
     */
    private void loadEpisodeList() {
        episodeList = (ExpandableListView) rootView.findViewById(com.dorrotor.tv.app.R.id.simple_expandable_listview);
        ArrayList<androidx.collection.SimpleArrayMap<String, String>> groupData = new ArrayList<androidx.collection.SimpleArrayMap<String, String>>();
        HashMap<String, List<String>> childData = new HashMap<String, List<String>>();
        // Only seasons that have a non-null "episodio" array become groups, and each group's
        // "ncap" is that array's length as a string and "indice" the season's index in seriesData.
        for(int i = 0; i < seriesData.length(); i++) {
            try {
                // A new list per season, so each group's children stay separate.
                List<String> nombreEpisodios = new ArrayList<String>();
                JSONObject child = seriesData.getJSONObject(i);

                // Built for every season but added to groupData only when it has episodes. A
                // JSONException on "nombre" or "imagen" skips the whole season.
                androidx.collection.SimpleArrayMap<String, String> group = new androidx.collection.ArrayMap<String, String>();
                group.put("nombre", child.getString("nombre"));
                Log.d("nombreeeeeeeee", "" + child.getString("nombre"));
                group.put("imagen", child.getString("imagen"));
                if (child.has("episodio") && !child.isNull("episodio")) {
                    group.put("ncap", Integer.toString(child.getJSONArray("episodio").length()));
                    group.put("indice", Integer.toString(i));
                    groupData.add(group);
                }

                if (child.has("episodio") && !child.isNull("episodio")) {
                    try {
                        JSONArray temporada = child.getJSONArray("episodio");
                        for (int u = 0; u < temporada.length(); u++) {
                            JSONObject itemObj = temporada.getJSONObject(u);
                            // Each child label joins name and id with three underscores, for
                            // example "Piloto" and id 12 give "Piloto___12".
                            nombreEpisodios.add(itemObj.getString("nombre") + "___" + itemObj.getString("id"));
                            // Stored under the season name, so two seasons with the same name
                            // share one entry and the later list replaces the earlier one. A
                            // season with an empty array gets a group with "ncap" "0" but no entry
                            // here.
                            childData.put(group.get("nombre").toString(), nombreEpisodios);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        EpisodeListAdapter listAdapter = new EpisodeListAdapter(context, groupData, childData);
        episodeList.setAdapter(listAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept here because loadEpisodeList builds its adapter with it.
        context = getActivity();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.dorrotor.tv.app.R.layout.fragment_data_list, container, false);

        // Create an AdView and set the ad unit ID on it.
        mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Constantes.getPUB02());
        AdRequest adRequest = new AdRequest.Builder().build();

        if(mAdView.getAdSize() != null || mAdView.getAdUnitId() != null ) {
            mAdView.loadAd(adRequest);
        }

        // The banner is added to the container with this id in the inflated layout.
        LinearLayout layout = (LinearLayout) rootView.findViewById(com.dorrotor.tv.app.R.id.adView);
        layout.addView(mAdView);

        // Add a listener to the adView.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d("admob b", "4");
            }

            @Override
            public void onAdClosed() {
                Log.d("admob b", "6");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("admob b", "2");
                Log.d("errorCode", "" + i);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("admob b", "5");
            }

            @Override
            public void onAdLoaded() {
                Log.d("admob b", "1");
            }

            @Override
            public void onAdOpened() {
                Log.d("admob b", "3");
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Must run before setListeners, which uses the episodeList assigned here.
        loadEpisodeList();

        setListeners();
    }


    /**
     * episodes is the sources JSON string, index selects one source, and type is passed on as the
     * player's user agent value.
     */
    public void playEpisode(String episodes, String episodeName, String type, int index) {
        try {

            // Build media metadata
            MediaMetadata movieMetadata = new MediaMetadata(
                    MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, episodeName);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Pelicula");
            movieMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, "");

            // The image is the backgroundImage chosen in newInstance, which may be empty if no
            // image could be read.
            movieMetadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(backgroundImage)));

            JSONArray sources = new JSONArray(episodes);
            String urlEpisodios = sources.getJSONObject(index).get("url").toString();
            // A non-numeric "tipo" throws NumberFormatException, which the last catch handles by
            // dismissing the progress dialog.
            streamType = Integer.parseInt(sources.getJSONObject(index).get("tipo").toString());
            Log.d("liooo1: ", "" + sources.getJSONObject(index).get("url").toString());
            // The stored URL is encoded, so the raw value read just above is replaced by its
            // decrypted form before any use.
            urlEpisodios = new String(urlDecoder.decrypt(sources.getJSONObject(index).get("url").toString()));
            // A missing "onPageFinished" key throws JSONException, so even sources that never
            // reach the web player need it.
            String onPageFinished = new String(urlDecoder.decrypt(sources.getJSONObject(index).get("onPageFinished").toString()));
            Log.d("liooo1: ", "" + streamType);
            Log.d("liooo2: ", "" + urlEpisodios);
            Log.d("liooo3: ", "" + onPageFinished);

            // Chosen by substring: ".../index.m3u8" is sent as HLS, and any URL without ".m3u8" as
            // MP4.
            String mimeType = "application/x-mpegURL";
            if(!urlEpisodios.contains(".m3u8")) {
                mimeType = "video/mp4";
            }

            MediaInfo mediaInfo = null;
            Intent mPlayer = null;

            // Looked up again on each play, so a session connected after the list opened is still
            // found.
            castContext = initCastContext(getContext());
            if(castContext != null) {
                mCastSession = castContext.getSessionManager().getCurrentCastSession();
            }

            // Build media info
            mediaInfo = new MediaInfo.Builder(urlEpisodios)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(mimeType)
                    .setMetadata(movieMetadata)
                    .build();

            if (mCastSession == null || !mCastSession.isConnected()) {
                // The local player intent is built unless a cast session is connected. A non-zero
                // tipo replaces it below.
                mPlayer = ActividadReproductor.createIntent(getContext(), urlEpisodios, episodeName, type, "serie", streamType);
            }

            Log.d("loggggggg1: ", "" + episodeId);
            final FavoritesStore favs = new FavoritesStore(getContext());
            // Only the first play of an episode stores its id and swaps the row's icon, found by
            // the tag equal to episodeId.
            if (!favs.contains(Integer.parseInt(episodeId))) {
                favs.add(Integer.parseInt(episodeId));
                ImageView visto = rootView.findViewWithTag(episodeId);
                visto.setImageResource(com.dorrotor.tv.app.R.drawable.visto);
            }

            // Any non-zero type replaces the local player intent, even when a Cast session is
            // connected.
            if(streamType != 0) {
                if(streamType == 1){
                    // Open the stream in an external app
                    Intent externalPlayer = new Intent(Intent.ACTION_VIEW);
                    externalPlayer.setData(Uri.parse(urlEpisodios));
                    startActivity(externalPlayer);
                    // Type 1 leaves here, before any ad code, so no interstitial is requested for
                    // external playback.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                mPlayer = new Intent(getContext(), VideoWebPlayerActivity.class);
                Bundle args = new Bundle();
                args.putString("VIDEO_URL", urlEpisodios);
                // For example series "X", season "2" and episode "Piloto" give "X - T2 - Piloto".
                args.putString("VIDEO_NOMBRE", seriesName + " - T" + seasonNumber + " - " + episodeName);
                args.putString("VIDEO_UA", type);
                args.putInt("VIDEO_TIPO", streamType);
                args.putString("VIDEO_OFP", onPageFinished);
                args.putString("VIDEO_CAT", "serie");
                args.putString("IMAGEN_FONDO", backgroundImage);
                mPlayer.putExtras(args);
                // putExtras copied the mappings into the intent, so clearing args does not empty
                // the intent's extras.
                args.clear();
            }

            // Runs at most once per fragment instance, and only while GET_PUB is "true".
            if (showInterstitial && Constantes.GET_PUB.equals("true")) {
                mInterstitialAd = new InterstitialAd(getContext());
                mInterstitialAd.setAdUnitId(Constantes.getPUB05());

                Thread.sleep(50);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest);

                // Final copies let the anonymous listener use the media info and intent built
                // above.
                final MediaInfo mediaInfo1 = mediaInfo;

                final Intent finalMPlayer = mPlayer;
                // Playback waits for the ad: it starts after the ad closes or when it fails to
                // load. On load the ad is only shown and the progress dialog dismissed.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        super.onAdFailedToLoad(errorCode);
                        showInterstitialAd();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Casts only type 0 sources on a connected session. A disconnected session
                        // shows a toast and falls through to the intent.
                        if (mCastSession != null) {
                            if (streamType == 0) {
                                if (mCastSession.isConnected()) {
                                    loadMedia(mediaInfo1);
                                    return;
                                } else {
                                    Toast.makeText(getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        startActivity(finalMPlayer);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (mCastSession != null) {
                            if (streamType == 0) {
                                if (mCastSession.isConnected()) {
                                    loadMedia(mediaInfo1);
                                    return;
                                } else {
                                    Toast.makeText(getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        startActivity(finalMPlayer);
                    }

                    @Override
                    public void onAdLoaded() {

                        showInterstitialAd();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

                // Cleared right after the request, so later plays take the else branch whether or
                // not this ad ever loads.
                showInterstitial = false;
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Same choice as in the ad listener, made at once because no ad is shown on this
                // path.
                if (mCastSession != null) {
                    if (streamType == 0) {
                        if (mCastSession.isConnected()) {
                            loadMedia(mediaInfo);
                            return;
                        } else {
                            Toast.makeText(getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                startActivity(mPlayer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Stores and returns the shared CastContext, or null when Play Services is unavailable or
     * getSharedInstance throws.
     */
    public CastContext initCastContext(Context c){
        if(isPlayServicesAvailable()) {
            try {
                castContext = CastContext.getSharedInstance(c);
            } catch (Exception e) {
                castContext = null;
            }
        } else {
            castContext = null;
        }
        return castContext;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Shows the current mInterstitialAd only if it has loaded. Otherwise nothing happens.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    void setListeners() {
        episodeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d("puntoo;", "onGroupClick");
                // Returning false lets the list perform its default expand or collapse.
                return false;
            }
        });

        // Only one season stays expanded at a time
        episodeList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1 so the first expand has no real group to collapse.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // For example, expanding group 0 and then group 2 collapses group 0. Expanding the
                // same group again collapses nothing.
                if (groupPosition != previousGroup)
                    episodeList.collapseGroup(previousGroup);
                previousGroup = groupPosition;
                Log.d("puntoo;", "onGroupExpand");
            }
        });

        episodeList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, final long id){
                Log.d("puntoo;", "onChildClick");
                try {
                    // Group positions skip seasons without episodes, so "indice" maps back to
                    // seriesData. If season 0 has no "episodio", group 0 holds "indice" "1".
                    JSONObject season = seriesData.getJSONObject(Integer.parseInt(((androidx.collection.SimpleArrayMap<String, String>)
                            parent.getExpandableListAdapter().getGroup(groupPosition)).get("indice")));
                    seasonNumber = season.getString("numero");
                    // childPosition indexes the same "episodio" array that loadEpisodeList walked
                    // in order, so each row matches its episode.
                    JSONObject episode = season.getJSONArray("episodio").getJSONObject(childPosition);

                    episodeUrl = episode.getString("url");
                    // These static fields are written before the dialog opens and are read later
                    // by playEpisode and its ad listeners.
                    episodeId = episode.getString("id");
                    final String episodeName = episode.getString("nombre");

                    try {
                        // One entry per available source of the episode
                        JSONArray jsonArray = new JSONArray(episodeUrl);
                        // The array position is also the source index that the dialog returns as
                        // which.
                        String[] fuentes = new String[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject source = jsonArray.getJSONObject(j);
                            fuentes[j] = (j + 1) + ". " + source.get("lenguaje") + "  |  " + source.get("servidor");
                        }

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                new androidx.appcompat.view.ContextThemeWrapper(getContext(), com.dorrotor.tv.app.R.style.AppTheme));
                        dialogBuilder.setTitle(episodeName);
                        dialogBuilder.setItems(fuentes, new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, final int which) {

                                // Not cancelable, so the user waits until a branch of playEpisode
                                // dismisses it.
                                progressDialog = new ProgressDialog(getContext());
                                progressDialog.setMessage("Cargando contenido...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                // When ads are on, a separate interstitial is requested first, and
                                // playEpisode runs once it loads or fails to load.
                                if (Constantes.GET_PUB.equals("true")) {
                                    mInterstitialAd = new InterstitialAd(getContext());
                                    // Kept in a local variable because playEpisode can assign a
                                    // new ad to mInterstitialAd.
                                    final InterstitialAd clickAd = mInterstitialAd;
                                    mInterstitialAd.setAdUnitId(Constantes.getPUB04());
                                    AdRequest adRequest = new AdRequest.Builder()
                                            .build();
                                    mInterstitialAd.loadAd(adRequest);

                                    mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            super.onAdFailedToLoad(errorCode);
                                            // which is the chosen source's position in the
                                            // episode's sources array.
                                            playEpisode(episodeUrl, episodeName, "", which);
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            // Does nothing, because playback already started in
                                            // onAdLoaded.
                                            super.onAdClosed();
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            playEpisode(episodeUrl, episodeName, "", which);
                                            // playEpisode has replaced mInterstitialAd by now.
                                            if (clickAd.isLoaded()) clickAd.show();
                                        }
                                    });
                                } else {
                                    playEpisode(episodeUrl, episodeName, "", which);
                                }

                            }
                        });
                        dialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // The dialog rows are the labels built above, and choosing one starts the
                        // flow below.
                        final AlertDialog dialog = dialogBuilder.create();

                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Returning false reports the click as not handled.
                return false;
            }


        });
    }
}
