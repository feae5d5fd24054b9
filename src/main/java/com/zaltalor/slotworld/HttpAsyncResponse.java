package com.zaltalor.slotworld;

import com.google.gson.JsonObject;

class HttpAsyncResponse extends HttpTask {
    private final AsyncResponse<JsonObject> listener;

    public HttpAsyncResponse(AsyncResponse<JsonObject> delegate){
        listener = delegate;
    }

    @Override
    protected void onPostExecute(JsonObject result) {
        super.onPostExecute(result);
        //Hand the parsed answer to whoever asked for it
        listener.onTaskCompleted(result);
    }
}
