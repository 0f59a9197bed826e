// The player's web UI in its plainest form: a control bar with a play / pause toggle and the
// current time. It drives the player through the "Android" bridge and follows its events.
(function () {
  var bar, toggle, time;

  function formatTime(seconds) {
    seconds = Math.max(0, Math.floor(seconds || 0));
    var s = seconds % 60;
    return Math.floor(seconds / 60) + ':' + (s < 10 ? '0' : '') + s;
  }

  function update() {
    var playing = Android.isPlaying();
    toggle.textContent = playing ? 'Pause' : 'Play';
    time.textContent = formatTime(Android.getCurrentTime()) + ' / ' + formatTime(Android.getDuration());
  }

  // Called by the player for each of its events, with the event's JSON percent-encoded.
  window.fireEvent = function (name, encodedJson) {
    var event = JSON.parse(decodeURIComponent(encodedJson));
    if (name === 'onTimeChanged') {
      time.textContent = formatTime(event.time) + ' / ' + formatTime(Android.getDuration());
    } else {
      update();
    }
  };

  // Called by the player once the UI is ready: reports the space the UI takes at the top and the bottom.
  window.requestUiSizes = function () {
    Android.setUiSizes(0, bar.offsetHeight);
  };

  function build() {
    bar = document.createElement('div');
    bar.className = 'ui-controlbar';
    toggle = document.createElement('button');
    toggle.className = 'ui-playbacktoggle';
    toggle.onclick = function () {
      if (Android.isPlaying()) {
        Android.pause();
      } else {
        Android.play();
      }
    };
    time = document.createElement('span');
    time.className = 'ui-time';
    bar.appendChild(toggle);
    bar.appendChild(time);
    document.body.appendChild(bar);
    update();
    Android.uiReady();
  }

  if (document.readyState === 'loading') {
    document.addEventListener('DOMContentLoaded', build);
  } else {
    build();
  }
})();
