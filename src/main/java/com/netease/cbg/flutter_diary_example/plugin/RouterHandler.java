package com.netease.cbg.flutter_diary_example.plugin;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;

import lib.common.base.util.HandlerUtil;
import lib.core.base.util.JsonUtil;
import router.CommandRequest;
import router.Router.RouterCallback;
import router.handler.ApiCommand;
import router.handler.BaseRouteHandler;

public final class RouterHandler extends ApiCommand {
    public static final RouterHandler INSTANCE = new RouterHandler();

    static {
        INSTANCE.addHandler(new BaseRouteHandler("write_note_page", null) {
            @Override
            public void handle(CommandRequest commandRequest, RouterCallback iRouterCallback) {
                Log.d("NoteRouterHandler", "write_note_page--> " + commandRequest.getParams());
                HandlerUtil.getHandler().postDelayed(WriteNotePageRunnable.INSTANCE, 2000);
            }
        });
        INSTANCE.addHandler(new BaseRouteHandler("read_note_detail", null) {
            @Override
            public void handle(CommandRequest commandRequest, RouterCallback iRouterCallback) throws JSONException {
                Log.d("NoteRouterHandler", "read_note_detail-1-> " + commandRequest);
                StringBuffer stringBuffer = new StringBuffer("jz://write_note_page");
                if (commandRequest.getParams().has("sn")) {
                    stringBuffer.append("?");
                    stringBuffer.append("sn=");
                    stringBuffer.append(commandRequest.getParams().get("sn"));
                }
                Log.d("NoteRouterHandler", "read_note_detail-2-> " + stringBuffer);
                HandlerUtil.getHandler().postDelayed(new ReadNoteDetailRunnable(stringBuffer), 2000);
            }
        });
        INSTANCE.addHandler(new BaseRouteHandler("log", null) {
            @Override
            public void handle(CommandRequest commandRequest, RouterCallback iRouterCallback) throws JSONException {
                Log.d("NoteRouterHandler", "log--1-> " + commandRequest);
                StringBuffer stringBuffer = new StringBuffer("jz://log");
                if (!JsonUtil.isEmpty(commandRequest.getParams())) {
                    stringBuffer.append("?");
                    Iterator<String> keys = commandRequest.getParams().keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        Object obj = commandRequest.getParams().get(next);
                        stringBuffer.append(next);
                        stringBuffer.append("=");
                        stringBuffer.append(obj);
                        stringBuffer.append("&");
                    }
                    // Strips the single trailing & left by the last pass of the loop.
                    if (stringBuffer.toString().endsWith("&")) {
                        stringBuffer.deleteCharAt(stringBuffer.lastIndexOf("&"));
                    }
                }
                Log.d("NoteRouterHandler", "log--2-actionUrl:  " + stringBuffer);
                HandlerUtil.getHandler().postDelayed(new LogRunnable(stringBuffer), 2000);
            }
        });
    }

    /**
     * Built with an empty name and the "jz" scheme string. INSTANCE is declared above the static
     * block, and static initializers run in textual order, so INSTANCE already exists when
     * handlers are added.
     */
    private RouterHandler() {
        super("", "jz");
    }

    @Override
    public void handle(CommandRequest commandRequest, RouterCallback iRouterCallback) throws JSONException {
        super.handle(commandRequest, iRouterCallback);
    }
}
