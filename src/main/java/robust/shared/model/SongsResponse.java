package robust.shared.model;

import java.util.List;

import robust.shared.SongModel;

public class SongsResponse extends BaseModel {
    public List<SongModel> items;
    // How long, in milliseconds, the cache keeps this response.
    public long cacheExpiration;
}
