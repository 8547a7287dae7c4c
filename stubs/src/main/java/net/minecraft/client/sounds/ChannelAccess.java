// Stand-in for Minecraft's ChannelAccess: the OpenAL channels of playing sounds; with no sound card there are none.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;

import java.util.function.Consumer;

public class ChannelAccess {
    public class ChannelHandle {
        private Channel channel;

        public void execute(Consumer<Channel> task) {
            // The channel is never set in this stub, so no task ever runs.
            if (channel != null) {
                task.accept(channel);
            }
        }

        public void m_120154_(Consumer<Channel> a0) {
            execute(a0);
        }
    }
}
