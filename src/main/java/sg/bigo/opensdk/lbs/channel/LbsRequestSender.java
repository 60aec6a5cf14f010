/*
 * Contract LbsManager implements: send a typed LBS request with its callback, or reset the link.
 */
package sg.bigo.opensdk.lbs.channel;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.ProtoResponse;

public interface LbsRequestSender {
    void reset();
    <Req extends IProtocol, Res extends ProtoResponse>
    void send(Req request, LbsRequest<Res> cb);
}
