package com.weldalin.mzcz.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomController;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * The floating panel of a spelling room the user has left the screen of: the room's title,
 * number, players and time, or what happened to the room (counting down, dissolved, kicked out,
 * matched, urged to start). A tap goes back to the room, or closes the panel once the room is gone.
 */
public class FloatPanel extends DragView {
    private final TextView statusView;
    private boolean dissolved;
    private boolean kickedOut;

    public FloatPanel(Context context) {
        super(context);
        statusView = new TextView(context);
        statusView.setTextColor(0xFFFFFFFF);
        statusView.setTextSize(12);
        statusView.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dp10;
        statusView.setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xCC2DBCFF);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private static SpellingRoomController game() {
        return SpellingController.getInstance().getGame();
    }

    /** Back to a live room: what happened to the last one is forgotten. */
    public void prepare() {
        dissolved = false;
        kickedOut = false;
        refresh();
    }

    public void reset() {
        prepare();
    }

    /** The room's title, number, players and remaining time. */
    public void refresh() {
        setVisibility(VISIBLE);
        if (dissolved || kickedOut) return;
        SpellingRoomController game = game();
        if (game == null) {
            statusView.setText("拼字");
            return;
        }
        String text = (game.getTitle() == null ? "拼字房间" : game.getTitle())
                + "\n房间号 " + game.getRoomNum() + " · " + game.getPlayerCount() + "人";
        if (game.isStarted()) text += "\n剩余 " + formatTime(game.getRemainingTime());
        statusView.setText(text);
    }

    public void updateInfo() {
        refresh();
    }

    public void refreshPlayers() {
        refresh();
    }

    public void showCountdown() {
        SpellingRoomController game = game();
        setVisibility(VISIBLE);
        statusView.setText("即将开始\n" + (game == null ? "" : formatTime(game.getRemainingTime())));
    }

    public void updateCountdown() {
        showCountdown();
    }

    public void showDissolved() {
        dissolved = true;
        setVisibility(VISIBLE);
        statusView.setText("房间已解散\n点击关闭");
    }

    public void onDissolve() {
        showDissolved();
    }

    public void showKickedOut() {
        kickedOut = true;
        setVisibility(VISIBLE);
        statusView.setText("你已被移出房间\n点击关闭");
    }

    public void showKickOut() {
        showKickedOut();
    }

    public void onKickOut() {
        showKickedOut();
    }

    public void showUrge() {
        setVisibility(VISIBLE);
        statusView.setText("房主催你准备\n点击回到房间");
    }

    public void showUrgePlay() {
        showUrge();
    }

    public void onUrgePlay() {
        showUrge();
    }

    public void onMatchSuccess() {
        setVisibility(VISIBLE);
        statusView.setText("匹配成功\n点击进入房间");
    }

    /** The room is still there for the user (not dissolved, not kicked out of). */
    public boolean isActive() {
        return !dissolved && !kickedOut;
    }

    public boolean isInRoom() {
        SpellingRoomController game = game();
        return isActive() && game != null && game.isInRoom();
    }

    public boolean isKickedOut() {
        return kickedOut;
    }

    public boolean isAllPrepared() {
        SpellingRoomController game = game();
        return game != null && game.isAllPrepared();
    }

    private static String formatTime(int seconds) {
        seconds = Math.max(0, seconds);
        return String.format(java.util.Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
