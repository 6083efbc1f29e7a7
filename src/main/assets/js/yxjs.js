// The page side of the app's script bridge, injected into every page its web view loads
// (WebViewUI). A page calls YixinJSBridge.invoke(func, params, callback): the call reaches the
// app's JSApi.deal as {__msg_type: "call", __callback_id, func, params}, and the app answers
// through YixinJSBridge._handleMessageFromYixin({__msg_type: "callback", __callback_id,
// __params}), which hands __params to the callback kept under that id.
(function () {
    if (window.YixinJSBridge) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    window.YixinJSBridge = {
        invoke: function (func, params, callback) {
            var id = "cb_" + (nextId++);
            if (typeof callback === "function") {
                callbacks[id] = callback;
            }
            window.JSApi.deal(JSON.stringify({__msg_type: "call", __callback_id: id, func: func, params: params || {}}));
        },
        _handleMessageFromYixin: function (message) {
            var callback = callbacks[message.__callback_id];
            if (callback) {
                delete callbacks[message.__callback_id];
                callback(message.__params);
            }
        }
    };
})();
