// Stand-in for the LayaAir engine's runtime proxy interface (the engine is not rebuilt).
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
