// Hands the download link of a video id to the page's Android bridge.
function download(id) {
    var link = window.location.origin + "/link?id=" + encodeURIComponent(id);
    Android.startDownload(link);
}
