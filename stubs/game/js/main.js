// Sample script of the game's resource server (a stand-in for the real game).
var gameloading = {
    loadMain: function () {
    }
};

function start(user, password, serverIP, resourceIP, loginIP, version) {
    android.js2javaLog("start " + user + " " + version);
}

function updateChannelInfo(account) {
    android.js2javaLog("account " + account);
}
