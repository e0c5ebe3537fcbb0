/*
 * Fills one card per Evento for a RecyclerView. onCreateViewHolder inflates the item_evento row
 * and attaches the list screen's shared click listener. The holder looks up its nine child views
 * once, and onBindViewHolder copies the event's texts into them and has Glide load the two team
 * logos and the background. The adapter keeps the list it was given and reads it directly for both
 * the count and each bind, so that list and the row positions must stay in step.
 */
package com.app.eventos.ui.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.actividades.ActividadListaEvento;
import com.dorrotor.tv.app.modelos.Evento;

import java.util.List;

/**
 * The rows of the events list. Each row's root view gets ActividadListaEvento.itemClickListener,
 * which finds the event by the row's adapter position.
 */
public class AdaptadorEventos extends RecyclerView.Adapter<AdaptadorEventos.EventoViewHolder> {
    private final List<Evento> eventos;
    private final Context context;

    public AdaptadorEventos(List<Evento> eventos, Context context) {
        this.eventos = eventos;
        this.context = context;
    }

    @Override
    public EventoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evento, parent, false);
        // A single static listener serves every row and tells rows apart only by the clicked
        // view's adapter position, so the row's root view must be the view that receives the
        // click.
        view.setOnClickListener(ActividadListaEvento.itemClickListener);
        return new EventoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventoViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount()-1, which are exactly the indices
        // of eventos.
        Evento evento = eventos.get(position);
        holder.torneo.setText(evento.getTorneo());
        holder.jornada.setText(evento.getJornada());
        holder.local.setText(evento.getLocal());
        holder.visitante.setText(evento.getVisitante());
        holder.fecha.setText(evento.getFecha());
        // Estado 0: the broadcast has not started yet and cannot be played.
        holder.estado.setText(evento.getEstado() == 0 ? "Por comenzar" : "En vivo");
        // Glide is tied to the adapter's context, so the loads follow that context's lifecycle.
        // Each load replaces whatever image a recycled holder showed before.
        Glide.with(context).load(evento.getLogoLocal()).into(holder.logoLocal);
        Glide.with(context).load(evento.getLogoVisitante()).into(holder.logoVisitante);
        Glide.with(context).load(evento.getFondoEvento()).into(holder.fondoEvento);
    }

    @Override
    public int getItemCount() {
        return eventos.size();
    }

    public static class EventoViewHolder extends RecyclerView.ViewHolder {
        final TextView torneo;
        final TextView jornada;
        final TextView local;
        final TextView visitante;
        final TextView fecha;
        final TextView estado;
        final ImageView logoLocal;
        final ImageView logoVisitante;
        final ImageView fondoEvento;

        public EventoViewHolder(View v) {
            // The lookups run once per inflated row, so binding a recycled row only sets values.
            super(v);
            torneo = v.findViewById(R.id.torneo);
            jornada = v.findViewById(R.id.jornada);
            local = v.findViewById(R.id.local);
            visitante = v.findViewById(R.id.visitante);
            fecha = v.findViewById(R.id.fecha);
            estado = v.findViewById(R.id.estado);
            logoLocal = v.findViewById(R.id.logo_local);
            logoVisitante = v.findViewById(R.id.logo_visitante);
            fondoEvento = v.findViewById(R.id.fondo_evento);
        }
    }
}
