// Stand-in for MagicIndicator's IPagerIndicator (not served): the navigator draws no indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
